package me.syviria.android.app.server.model.OglasResponse.list;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * An image of the ad being edited. Images already on the server come from a Medium; new ones carry
 * the picked file and, while shown, its bitmap. The natural order is by priority.
 */
public class MediaSlike extends Medium implements Comparable<MediaSlike> {

    private transient Bitmap bitmap;
    private File file;

    public MediaSlike() {
    }

    public MediaSlike(Medium medium) {
        setId(medium.getId());
        setFd(medium.getFd());
        setTitle(medium.getTitle());
        setMain(medium.getMain());
        setPriority(medium.getPriority());
        setVisible(medium.getVisible());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(@NonNull MediaSlike other) {
        return Integer.compare(getPriority(), other.getPriority());
    }
}
