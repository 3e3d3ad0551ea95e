/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package ugho.android.spedometer.ColorSelector;

public class ColorPickerDialog {
}
