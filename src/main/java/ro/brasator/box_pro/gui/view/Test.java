/*
 * Declares an empty public class with no fields or methods.
 */
package ro.brasator.box_pro.gui.view;

public class Test {
    
}
