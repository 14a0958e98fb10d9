/*
 * Models a Gson-parsed list of advertising entries: the outer object carries the _ip and _server
 * keys plus adImages, each AdImagesBean describes one entry with its image, title, type, status,
 * dialog settings, sort key and start and end times, and each entry may embed one AppModuleBean.
 * Every field is bound to its JSON key by @SerializedName, so the Java names are free to differ
 * from keys such as ad_img or appModule. The classes only hold data: nothing here validates,
 * orders or filters entries, or checks that one falls within its start and end times.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAdvertisingInUseBean {

    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * Null when the key is absent, while an empty JSON array gives an empty list, so callers have
     * to handle both cases.
     */
    @SerializedName("adImages")
    private List<AdImagesBean> adImages;

    public List<AdImagesBean> getAdImages() {
        return adImages;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setAdImages(List<AdImagesBean> adImages) {
        this.adImages = adImages;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Static nested, so it can be created without an enclosing AllAdvertisingInUseBean instance.
     */
    public static class AdImagesBean {

        /**
         * Almost every value, including id, user_id, the sizes, the status and sort, is held as a
         * string, so numeric use needs Integer.parseInt or similar, which throws
         * NumberFormatException on null or non-numeric text.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("updated_at")
        private String updatedAt;
        /**
         * Typed as Object, so Gson keeps whatever JSON shape arrives in its generic form, e.g.
         * null for JSON null, a String for text or a map for an object; callers must check the
         * type before casting.
         */
        @SerializedName("deleted_at")
        private Object deletedAt;
        @SerializedName("ad_img")
        private String adImg;
        @SerializedName("ad_title")
        private String adTitle;
        @SerializedName("ad_type")
        private String adType;
        @SerializedName("ad_status")
        private String adStatus;
        /**
         * ad_height and ad_weight arrive as strings, e.g. "120" has to be parsed to 120 before any
         * arithmetic.
         */
        @SerializedName("ad_height")
        private String adHeight;
        @SerializedName("ad_weight")
        private String adWeight;
        @SerializedName("url")
        private String url;
        @SerializedName("adsense")
        private String adsense;
        /**
         * is_dialog, dialog_status and dialog_text are three independent strings; nothing here
         * ties the text to the flag, so a caller reading one has to check the others itself.
         */
        @SerializedName("is_dialog")
        private String isDialog;
        @SerializedName("dialog_status")
        private String dialogStatus;
        @SerializedName("dialog_text")
        private String dialogText;
        /**
         * sort is a string, so ordering entries by it compares text, where "10" comes before "9";
         * parse it first to get numeric order.
         */
        @SerializedName("sort")
        private String sort;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("mp_username")
        private String mpUsername;
        /**
         * started_at and ended_at are kept as raw strings, with no parsing and no comparison to
         * the current time.
         */
        @SerializedName("started_at")
        private String startedAt;
        @SerializedName("ended_at")
        private String endedAt;
        /**
         * The only boxed Integer in an entry: a missing key leaves it null, and unboxing it to int
         * then throws NullPointerException.
         */
        @SerializedName("publish_type")
        private Integer publishType;
        /**
         * Null when the entry carries no appModule object.
         */
        @SerializedName("appModule")
        private AppModuleBean appModule;

        public String getAdHeight() {
            return adHeight;
        }

        public String getAdImg() {
            return adImg;
        }

        public String getAdStatus() {
            return adStatus;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public String getAdType() {
            return adType;
        }

        public String getAdWeight() {
            return adWeight;
        }

        public String getAdsense() {
            return adsense;
        }

        public AppModuleBean getAppModule() {
            return appModule;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Object getDeletedAt() {
            return deletedAt;
        }

        public String getDialogStatus() {
            return dialogStatus;
        }

        public String getDialogText() {
            return dialogText;
        }

        public String getEndedAt() {
            return endedAt;
        }

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIsDialog() {
            return isDialog;
        }

        public String getMpUsername() {
            return mpUsername;
        }

        public Integer getPublishType() {
            return publishType;
        }

        public String getSort() {
            return sort;
        }

        public String getStartedAt() {
            return startedAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUrl() {
            return url;
        }

        public String getUserId() {
            return userId;
        }

        public void setAdHeight(String adHeight) {
            this.adHeight = adHeight;
        }

        public void setAdImg(String adImg) {
            this.adImg = adImg;
        }

        public void setAdStatus(String adStatus) {
            this.adStatus = adStatus;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public void setAdWeight(String adWeight) {
            this.adWeight = adWeight;
        }

        public void setAdsense(String adsense) {
            this.adsense = adsense;
        }

        public void setAppModule(AppModuleBean appModule) {
            this.appModule = appModule;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDeletedAt(Object deletedAt) {
            this.deletedAt = deletedAt;
        }

        public void setDialogStatus(String dialogStatus) {
            this.dialogStatus = dialogStatus;
        }

        public void setDialogText(String dialogText) {
            this.dialogText = dialogText;
        }

        public void setEndedAt(String endedAt) {
            this.endedAt = endedAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsDialog(String isDialog) {
            this.isDialog = isDialog;
        }

        public void setMpUsername(String mpUsername) {
            this.mpUsername = mpUsername;
        }

        public void setPublishType(Integer publishType) {
            this.publishType = publishType;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStartedAt(String startedAt) {
            this.startedAt = startedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Static nested inside AdImagesBean, holding the four strings id, name, module and type of
         * the appModule object.
         */
        public static class AppModuleBean {

            @SerializedName("id")
            private String id;
            @SerializedName("name")
            private String name;
            @SerializedName("module")
            private String module;
            @SerializedName("type")
            private String type;

            public String getId() {
                return id;
            }

            public String getModule() {
                return module;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
