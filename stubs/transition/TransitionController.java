// Stand-in for androidx.fragment's DefaultSpecialEffectsController: the operations still running.
package transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionController {
    public final List<Operation> running = new ArrayList<>();

    public void complete(Operation operation) {
        running.remove(operation);
    }
}
