package app.graphics;

public class DrawableFactory {
}
