package app.common;

public class ViewIds {
}
