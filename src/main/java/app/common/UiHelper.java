package app.common;

public class UiHelper {
}
