package com.brivetro.highstudent.entity;

/**
 * Upload policy for a composition image: where and under which signed policy the image is posted.
 */
public class CompositionImageInfoBean {

    private FileInfoBean fileInfo;

    public FileInfoBean getFileInfo() {
        return fileInfo;
    }

    /**
     * The upload host, the file key and name, and the access id, policy, signature and expiry sent
     * with the form.
     */
    public static class FileInfoBean {

        private String host;
        private String key;
        private String filename;
        private String accessid;
        private String policy;
        private String signature;
        private String expire;

        public String getHost() {
            return host;
        }

        public String getKey() {
            return key;
        }

        public String getFilename() {
            return filename;
        }

        public String getAccessid() {
            return accessid;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getExpire() {
            return expire;
        }
    }
}
