package com.renrevia.app.folk.common.epc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The full person record carried inside EpcDetailData. It is Serializable, so it can be put into
 * an Intent or Bundle extra.
 */
public class EpcBean implements Serializable {
    public String address;//地址
    public int adminId;//管理员id
    public int age;//年龄
    /**
     * These are plain strings, unlike the Attachment lists that EpcReplyBean and EpcDetailData
     * carry.
     */
    public List<String> attachmentPic;
    public String backDepAddress;//返回出发地址
    public String backDepCity;//返回出发市
    public String backDepCountry;//返回出发国家
    public String backDepDistrict;//返回出发区
    public String backDepProvince;//返回出发省
    public int backStatus;
    public String career;//职业
    public int checkPointId;
    public int checkStatus;
    public String checkStatusDesc;
    public String contactNumber;//联系电话
    public String content;
    public int controlMeasure;
    /**
     * EpcListAdapter draws controlStatus 0 as finished and every other value as in progress.
     */
    public int controlStatus;
    public String createdAt;//创建时间
    public int creatorRegionId;//创建人区域id
    public int dataSource;//数据来源
    public String entryArrivalTime;//入境到港时间
    public int entryControlMeasure;
    public String entryDepartureRegion;//入境离开国家或地区
    public String entryDepartureTime;//入境离开时间
    public String entryPortOfCall;//入境口岸
    public String entryTransport;//入境公共交通类型
    public int fstCheckDone;
    public String fstCheckDoneDesc;
    public int gender;//性别
    public String genderDesc;//性别描述
    public int greenQRCodeStatus;
    public int highRiskCareer;//是否从事高风险职业
    public String huji;//户籍
    /**
     * This id is an int, but EpcListBean and EpcSaveParam use long. Copying an id from those into
     * this field needs a narrowing cast.
     */
    public int id;//id
    public String identityNumber;//身份证号
    public String localArrivalTime;//到达本地时间
    public int localHousehold;//是否本地户籍
    public String localTransport;//到达本地交通类型
    public String name;//姓名
    public String nationality;//国籍
    public int negativeProof;//阴性证明
    public String quarantineAddress;//隔离地点
    public String quarantineInTime;//隔离开始时间
    public String quarantineOutTime;//解除隔离时间
    public int quarantineSent;//是否已送隔离
    public String receiveRegionCode;//接收区域编号
    public int receiveRegionId;//接收区域id
    public String regionName;//区域名称
    public String remark;//备注
    public int secCheckDone;
    public String secCheckDoneDesc;
    public String sourceRegion;//来源风险区
    public int sourceRegionGrade;//来源风险区等级
    public String sourceRegionGradeDesc;//来源风险区等级描述
    public int tenantId;//租户id
    public int type;
    public String updatedAt;//更新时间
    public int userId;//关联用户id
}
