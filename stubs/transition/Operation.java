// Stand-in for androidx.fragment's SpecialEffectsController.Operation, reduced to the owner whose controller runs it.
package transition;

public class Operation {
    public final Owner owner = new Owner();

    public static class Owner {
        public Object controller;
    }
}
