package com.brivetro.highstudent.entity;

import io.reactivex.disposables.Disposable;

/**
 * One resource download in progress: list position, url, size and its subscription.
 */
public class ResourceInfo {
    private String name;
    private String vsersionId;
    private int gposition;
    private int lposition;
    private String url;
    private float filelsize;
    private Disposable disposable;

    /**
     * name is the resource's id (its zip is name.zip); vsersionId is the textbook version whose
     * status rows the download updates (DownloadBinder.addDownload passes them in this order).
     */
    public ResourceInfo(int gposition, int lposition, String url, String name, float filelsize,
            String vsersionId) {
        this.gposition = gposition;
        this.lposition = lposition;
        this.url = url;
        this.vsersionId = vsersionId;
        this.filelsize = filelsize;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getVsersionId() {
        return vsersionId;
    }

    public int getGposition() {
        return gposition;
    }

    public int getLposition() {
        return lposition;
    }

    public String getUrl() {
        return url;
    }

    public float getFilelsize() {
        return filelsize;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }
}
