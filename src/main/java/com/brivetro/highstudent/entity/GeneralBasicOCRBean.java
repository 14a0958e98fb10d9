/*
 * Maps a reply about detected text that Gson reads through @SerializedName keys. The top level
 * holds status, code, message, text, file and image details, a count, the server fields and a
 * response object. The response holds a request id, an Angel value and a list of text detections.
 * Each detection carries its text, a confidence, per-character Words and a Polygon of X and Y
 * points. Every class is a plain holder with a getter and a setter per field and no checks.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GeneralBasicOCRBean implements Serializable {

    /**
     * Boxed Integer, so an absent or null status leaves null rather than 0, and unboxing it then
     * would throw.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("code")
    private String code;
    @SerializedName("text")
    private String text;
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("msg")
    private String msg;
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * last_count is read into a String, so any numeric use needs the caller to parse it. A JSON
     * number is also accepted, because Gson reads numbers into String fields.
     */
    @SerializedName("last_count")
    private String lastCount;
    @SerializedName("response")
    private ResponseBean response;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public Integer getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMsg() {
        return msg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastCount() {
        return lastCount;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastCount(String lastCount) {
        this.lastCount = lastCount;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public static class ResponseBean {
        /**
         * JSON keys here start with a capital letter and the fields copy them. The setters'
         * parameters carry the same names, so they must write this.Name; a bare assignment would
         * only set the parameter to itself.
         */
        @SerializedName("RequestId")
        private String RequestId;
        /**
         * Stored as a boxed Double taken from the Angel key unchanged. It stays null when the key
         * is missing.
         */
        @SerializedName("Angel")
        private Double Angel;
        @SerializedName("TextDetections")
        private List<TextDetectionsBean> TextDetections;

        public String getRequestId() {
            return RequestId;
        }

        public Double getAngel() {
            return Angel;
        }

        public List<TextDetectionsBean> getTextDetections() {
            return TextDetections;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public void setAngel(Double Angel) {
            this.Angel = Angel;
        }

        public void setTextDetections(List<TextDetectionsBean> TextDetections) {
            this.TextDetections = TextDetections;
        }

        public static class TextDetectionsBean {
            @SerializedName("Confidence")
            private Integer Confidence;
            @SerializedName("DetectedText")
            private String DetectedText;
            @SerializedName("AdvancedInfo")
            private String AdvancedInfo;
            /**
             * Typed as List<?>, so Gson fills it with its generic forms: objects become maps,
             * numbers become Double and strings become String. Readers must cast each element.
             */
            @SerializedName("CandWord")
            private List<?> CandWord;
            @SerializedName("Words")
            private List<WordsBean> Words;
            /**
             * Each element is one point. For example, "Polygon":[{"X":10,"Y":20},{"X":90,"Y":20}]
             * gives two PolygonBean entries, the first with getX() 10 and getY() 20.
             */
            @SerializedName("Polygon")
            private List<PolygonBean> Polygon;
            @SerializedName("WordCoordPoint")
            private List<?> WordCoordPoint;

            public Integer getConfidence() {
                return Confidence;
            }

            public String getDetectedText() {
                return DetectedText;
            }

            public String getAdvancedInfo() {
                return AdvancedInfo;
            }

            public List<?> getCandWord() {
                return CandWord;
            }

            public List<WordsBean> getWords() {
                return Words;
            }

            public List<PolygonBean> getPolygon() {
                return Polygon;
            }

            public List<?> getWordCoordPoint() {
                return WordCoordPoint;
            }

            public void setConfidence(Integer Confidence) {
                this.Confidence = Confidence;
            }

            public void setDetectedText(String DetectedText) {
                this.DetectedText = DetectedText;
            }

            public void setAdvancedInfo(String AdvancedInfo) {
                this.AdvancedInfo = AdvancedInfo;
            }

            public void setCandWord(List<?> CandWord) {
                this.CandWord = CandWord;
            }

            public void setWords(List<WordsBean> Words) {
                this.Words = Words;
            }

            public void setPolygon(List<PolygonBean> Polygon) {
                this.Polygon = Polygon;
            }

            public void setWordCoordPoint(List<?> WordCoordPoint) {
                this.WordCoordPoint = WordCoordPoint;
            }

            public static class PolygonBean {
                /**
                 * The lower-case fields y and x are bound to the upper-case keys Y and X only
                 * through these annotations. If either annotation is renamed, Gson ignores the
                 * unmatched key and the field is left null.
                 */
                @SerializedName("Y")
                private Integer y;
                @SerializedName("X")
                private Integer x;

                public Integer getY() {
                    return y;
                }

                public Integer getX() {
                    return x;
                }

                public void setY(Integer y) {
                    this.y = y;
                }

                public void setX(Integer x) {
                    this.x = x;
                }
            }

            /**
             * One entry per character, pairing the Character string with its own Confidence. This
             * is separate from the detection-level Confidence above.
             */
            public static class WordsBean {
                @SerializedName("Character")
                private String Character;
                @SerializedName("Confidence")
                private Integer Confidence;

                public String getCharacter() {
                    return Character;
                }

                public Integer getConfidence() {
                    return Confidence;
                }

                public void setCharacter(String Character) {
                    this.Character = Character;
                }

                public void setConfidence(Integer Confidence) {
                    this.Confidence = Confidence;
                }
            }
        }
    }
}
