/*
 * Lists and locates audio files kept under the app's private files/voices folder, which the
 * constructor creates or fails with IOException.
 */
package com.mivivel.business.mine.voice;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的声音：files/voices 里的音频文件。
 */
public class MyVoiceRepository {
    private static final String[] AUDIO = {".mp3", ".m4a", ".aac", ".wav", ".amr", ".ogg", ".pcm"};

    private final File folder;

    public MyVoiceRepository(Context context) throws IOException {
        folder = new File(context.getFilesDir(), "voices");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
    }

    // 最新的在前
    public ArrayList<MyVoiceItem> loadVoices() {
        // Extension match is case-insensitive, so Take.MP3 counts; subfolders and other files are
        // skipped.
        File[] files = folder.listFiles(file -> file.isFile()
                && Arrays.stream(AUDIO).anyMatch(file.getName().toLowerCase()::endsWith));
        ArrayList<MyVoiceItem> items = new ArrayList<>();
        // listFiles returns null on an I/O error, reported here as an empty list.
        if (files == null) {
            return items;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            MyVoiceItem item = new MyVoiceItem();
            item.name = file.getName();
            items.add(item);
        }
        return items;
    }

    public String getPath(MyVoiceItem item) {
        // Joins folder and name without checking that the file still exists.
        return new File(folder, item.name).getAbsolutePath();
    }
}
