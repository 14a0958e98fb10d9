package com.brivetro.highstudent.utils;

import java.util.List;

/**
 * The callback types that screens, presenters and loaders hand each other.
 */
public class CallbackHolder {

    private CallbackHolder() {
    }

    /**
     * End of a download or preparation step: onSuccess once everything is in place, onFail with
     * the message to show otherwise.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFail(String message);
    }

    /**
     * A step that only reports its failure; on success it carries on by itself.
     */
    public interface FailureCallback {
        void onFail(String message);
    }

    /**
     * The view side of a presenter: a loaded list, a single result, a failure with its data and
     * code, and a load that gave nothing. type / code tell the presenter's requests apart.
     */
    public interface ResultCallback {
        <T> void onDataLoaded(List<T> data, int type);

        <T> void onResult(T result, int type);

        <T> void onFailed(T data, int code);

        void onLoadFailed(int type);
    }

    /**
     * Result of a micro lecture lookup.
     */
    public interface MicroLectureCallback {
        <T> void onSuccess(T result);

        void onFail(String message);
    }

    /**
     * A row of a mixed list (titles and words): tag tells the row kinds apart, selected is the
     * row's check state.
     */
    public abstract static class ListEntry {
        private final int tag;
        private boolean selected;

        protected ListEntry(int tag, boolean selected) {
            this.tag = tag;
            this.selected = selected;
        }

        public int getTag() {
            return tag;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
