package com.brivetro.highstudent.entity;

/**
 * Text recognised in an uploaded composition image.
 */
public class EnglishOCRBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The recognised text, the URL of the image and the message of a failed recognition.
     */
    public static class ResultBean {

        private String text;
        private String imageUrl;
        private String message;

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMessage() {
            return message;
        }
    }
}
