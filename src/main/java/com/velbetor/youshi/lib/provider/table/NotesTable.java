/*
 * Defines the content Uris and MIME strings for notes. notesUri uses the notes table path, while
 * mergeNotesUri uses a separate mergeNotes path.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class NotesTable extends ProviderContract {

    public static final Uri notesUri = contentUri.buildUpon().appendPath( "notes" ).build();

    public static final Uri mergeNotesUri = contentUri.buildUpon().appendPath( "mergeNotes" ).build();

    /**
     * The same Uri object as mergeNotesUri, not a separate path.
     */
    public static final Uri CONVERSATION_URI = mergeNotesUri;

    public static String notesDirType = "vnd.android.cursor.dir/vnd.youshi.lib.notes";

    public static String mergeNotesDirType = "vnd.android.cursor.dir/vnd.youshi.lib.merge.notes";

    public static String noteType = "vnd.android.cursor.dir/vnd.youshi.lib.note";

    public static String mergeNoteType = "vnd.android.cursor.dir/vnd.youshi.lib.merge.note";

}
