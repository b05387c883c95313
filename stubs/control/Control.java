// Stand-in for an unidentified library's control handle (only compared by identity here).
package control;

public class Control {
}
