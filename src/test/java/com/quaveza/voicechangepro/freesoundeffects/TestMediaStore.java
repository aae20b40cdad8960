/*
 * Acts as MediaStore's "media" provider in tests. It answers audio queries with the files handed
 * to add, and it records inserts and deletes so tests can assert on them afterwards. register
 * installs one instance through Robolectric's ShadowContentResolver, and then the app's content
 * resolver calls reach it.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MediaStore's audio table (authority "media") for the tests: Robolectric's own media provider
 * rejects the app's MIME type audio/wav. Queries answer the files added, each with its path and
 * duration; inserted rows and deleted paths are kept.
 */
public final class TestMediaStore extends ContentProvider {
    /**
     * Each inserted ContentValues in order; its index plus one is the id in the returned URI.
     */
    public final List<ContentValues> rows = new ArrayList<>();
    public final List<String> deleted = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    /**
     * The URI from the most recent insert, or null before the first.
     */
    public Uri lastInserted;

    public static TestMediaStore register() {
        TestMediaStore media = new TestMediaStore();
        ShadowContentResolver.registerProviderInternal("media", media);
        return media;
    }

    public void add(File... more) {
        files.addAll(Arrays.asList(more));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // Ids start at 1. For example, the second insert returns the given URI with /2 appended.
        lastInserted = ContentUris.withAppendedId(uri, rows.size());
        return lastInserted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Each row holds the path and then the duration, whatever the selection. The caller's
        // projection must therefore have exactly two columns in that order, or MatrixCursor
        // rejects the row.
        for (File f : files) cursor.addRow(new Object[]{f.getAbsolutePath(), CommonUtils.getDurationOfFile(f.getAbsolutePath())});
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only a delete by file path is accepted; any other selection fails the test.
        assertEquals(MediaStore.MediaColumns.DATA + "=?", selection);
        deleted.add(args[0]);
        // Always reports one row deleted, whether or not the path was ever added.
        return 1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
