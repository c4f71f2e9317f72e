package com.lantanor.rulerlite;

/**
 * The details of the target to be found.
 * 
 */
public class Target {

    // CM to IN
    private static final float CM_PER_IN = 2.54f;

    /** no accessors because this is a single line pojo */
    public String name;

    /** the unit selection of the user in the editor */
    public boolean isUnitMetric;
    public boolean isDisplayMetric;

    /** the real size of the target in its unit */
    public float width;

    /**
     * Create a target from its name, size and units.
     */
    public Target(String nameX, String sizeX, boolean isMetricX,
            boolean isDisplayMetricX) {
        name = nameX;
        isUnitMetric = isMetricX;
        isDisplayMetric = isDisplayMetricX;
        try {
            width = Float.parseFloat(sizeX);
        } catch (NumberFormatException e) {
            // a size that is not a number, such as a blank one, is drawn as the error text
            width = Float.NaN;
        }
    }

    /**
     * Convert the width to the display units and fit the the current window.
     * 
     * @param widthBottom
     *            the width dragged along the bottom
     * @param widthTop
     *            the width drawn along the top
     * @return the converted value
     */
    public float getComputedSize(float widthBottom, float widthTop) {
        // The target width is scaled by the ratio of the gaps. A 200 px top, a 100 px bottom and a
        // width of 5 give 10. A zero bottom gives infinity or NaN.
        float size = (widthTop / widthBottom) * width;
        // Converted only when the stored and display units differ, so 10 cm shows as about 3.94
        // in.
        return isUnitMetric && !isDisplayMetric ? size / CM_PER_IN :
               !isUnitMetric && isDisplayMetric ? size * CM_PER_IN : size;
    }

    public boolean isDisplayMetric() {
        return isDisplayMetric;
    }
}
