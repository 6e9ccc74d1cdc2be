/*
 * Plain integer width and height pair, both zero by default.
 */
package app.template.model;

public class Dimensions {
    public int width;
    public int height;
}
