// Stand-in for material-dialogs 0.9.x DialogAction (the library is served only on the pre-AndroidX support library).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
