package app.text.palette.type;

import java.util.List;

/**
 * Subclass fixing the type argument to List; loadList takes its type from b_4.
 */
public final class ListTypeToken extends b.g.d.b0.a<List> {
}
