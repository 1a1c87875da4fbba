package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * The save request for a person record. The session id goes to SessionParam, and every other field
 * keeps its Java default (0 or null) until set.
 */
public class EpcSaveParam extends SessionParam {
    public String address;//：地址
    public int adminId;//管理员id
    public int age;//：年龄
    public String backDepAddress;//：返回出发地址，
    public String backDepCity;//：返回出发市，
    public String backDepCountry;//：返回出发国家，
    public String backDepDistrict;//：返回出发区，
    public String backDepProvince;//：返回出发省，
    public int backStatus;
    public String career;//：职业，
    public int checkStatus;
    public String contactNumber;//：联系电话，
    /**
     * 备注
     */
    public String content;
    public int controlMeasure;//：防控措施
    public String createdAt;//：创建时间
    public String entryArrivalTime;//：入境到港时间
    public int entryControlMeasure;
    public String entryDepartureRegion;//：入境离开国家或地区，
    public String entryDepartureTime;//：入境离开时间
    public String entryPortOfCall;//：入境口岸，
    public String entryTransport;//：入境公共交通类型，
    public int gender;//：性别
    public int greenQRCodeStatus;
    public int highRiskCareer;//：是否从事高风险职业
    public String huji;//：户籍
    /**
     * This id is a long while EpcBean.id is an int. Copying an id from EpcBean widens it without
     * loss.
     */
    public long id;//id
    public String identityNumber;//：身份证号，
    public String localArrivalTime;//：到达本地时间，
    public int localHousehold;//：是否本地户籍
    public String localTransport;//：到达本地交通类型，
    public String name;//：姓名，
    public String nationality;//：国籍，
    /**
     * 阴性证明
     */
    public int negativeProof;
    public String quarantineAddress;//：隔离地点，
    public String quarantineInTime;//：隔离开始时间，
    public String quarantineOutTime;//：解除隔离时间，
    public String receiveRegionCode;//接收区域编号
    public String regionName;//区域名称
    public String sourceRegion;//：来源风险区，
    public int sourceRegionGrade;//：来源风险区等级，
    public int tenantId;//租户id
    /**
     * Images are sent as plain strings, the same element type as EpcBean.attachmentPic and
     * EpcReplyBean.thumbs.
     */
    public List<String> thumbs;
    public int type;
    public String updatedAt;//：更新时间
    public int userId;//：用户id

    public EpcSaveParam(String sessionId) {
        super(sessionId);
    }
}
