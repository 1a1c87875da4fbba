/*
 * Collects the account, password and camera id for a camera URL request, with decode type and
 * network type preset to defaults that the setters may override.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraUrlParam extends SessionParam {
    private String userAccount;
    private String userPassword;
    private String cameraId;
    /**
     * These initializers can name constants declared further down because static final constants
     * are set before any instance exists, so a new object starts with DECODE_TYPE_COPY and
     * NETWORK_TYPE_PUBLIC.
     */
    private String decodeType = DECODE_TYPE_COPY;
    private int isPublic = NETWORK_TYPE_PUBLIC;

    public static final String DECODE_TYPE_COPY = "copy";
    /**
     * An alternative value for setDecodeType; nothing here selects it automatically.
     */
    public static final String DECODE_TYPE_CIF = "cif";
    public static final int NETWORK_TYPE_PUBLIC = 1;

    public CameraUrlParam(String sessionId) {
        super(sessionId);
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(String decodeType) {
        this.decodeType = decodeType;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }
}
