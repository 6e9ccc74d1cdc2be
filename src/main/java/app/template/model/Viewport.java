/*
 * Background size and view scale set by Template.setViewScale, plus its element.
 */
package app.template.model;

public class Viewport {

    public int width;
    public int height;

    public float scaleX = 1f;
    public float scaleY = 1f;

    public BackgroundElement background;
}
