package app.text.palette.type;

import java.util.List;

/**
 * Subclass fixing the type argument to List; loadList takes its type from getType().
 */
public final class ListTypeToken extends com.google.gson.reflect.TypeToken<List> {
}
