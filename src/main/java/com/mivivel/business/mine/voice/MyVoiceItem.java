/*
 * Only the file name; MyVoiceRepository.getPath rebuilds the full path.
 */
package com.mivivel.business.mine.voice;

/**
 * 我录的声音：voices 目录里的文件名。
 */
public class MyVoiceItem {
    public String name;
}
