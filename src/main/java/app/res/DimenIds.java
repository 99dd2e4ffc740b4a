/*
 * Holds four dimension resource ids for margins and padding as compile-time integer constants.
 */
package app.res;

/**
 * Resource id constants.
 */
public final class DimenIds {

  public static final int MARGIN_SMALL = 2131165353;

  public static final int MARGIN_MEDIUM = 2131165443;

  public static final int MARGIN_LARGE = 2131165597;

  public static final int PADDING_DEFAULT = 2131165603;
}
