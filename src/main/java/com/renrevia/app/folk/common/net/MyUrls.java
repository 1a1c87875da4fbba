/*
 * Declares the app's server endpoints as a Retrofit service interface: each method pairs a
 * relative POST path with a request body class and the response class the converter must produce.
 * Retrofit builds the implementation at runtime, and a returned Call sends nothing until it is
 * executed or enqueued, as MentalityPersonListActivity does with consultant_index. A Call runs
 * once; it must be cloned to retry. Several paths are declared more than once with different body
 * types, and Java picks the overload by the argument's static type. Request and result classes are
 * shared widely, so changing one reaches every method listed with it.
 */
package com.renrevia.app.folk.common.net;

import com.renrevia.app.folk.common.baishi.bean.BoardEntryResult;
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.baishi.bean.QaSubReplyListRequestBean;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.PersonOptionsDataBean;
import com.renrevia.app.folk.common.bean.homepage.WeatherResult;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.civil.bean.CivilEntryResult;
import com.renrevia.app.folk.common.civil.bean.CivilInstitutionResult;
import com.renrevia.app.folk.common.civil.bean.InstitutionListResult;
import com.renrevia.app.folk.common.civil.bean.InstitutionRequestBean;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationCreateRequestBean;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationDetailResult;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationListResult;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyCreateRequestBean;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyListResult;
import com.renrevia.app.folk.common.community.bean.ActivityChooseResult;
import com.renrevia.app.folk.common.community.bean.CommunityEntryResult;
import com.renrevia.app.folk.common.community.bean.CommunityLawyerInfoResult;
import com.renrevia.app.folk.common.community.bean.CommunityRequestBean;
import com.renrevia.app.folk.common.community.bean.MomentListNewResult;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.epc.bean.EpcDetailReqParam;
import com.renrevia.app.folk.common.epc.bean.EpcDetailResult;
import com.renrevia.app.folk.common.epc.bean.EpcListRequestBean;
import com.renrevia.app.folk.common.epc.bean.EpcListResult;
import com.renrevia.app.folk.common.epc.bean.EpcReplyBean;
import com.renrevia.app.folk.common.epc.bean.EpcReplyListRequestBean;
import com.renrevia.app.folk.common.epc.bean.EpcReplyListResult;
import com.renrevia.app.folk.common.epc.bean.EpcSaveParam;
import com.renrevia.app.folk.common.mentality.bean.AppointCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyIndexRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentConfigResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentDetailResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentReplyListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListResult;
import com.renrevia.app.folk.common.net.param.AddRescueInfoParam;
import com.renrevia.app.folk.common.net.param.AvailAbleParam;
import com.renrevia.app.folk.common.net.param.BoardSaveParam;
import com.renrevia.app.folk.common.net.param.BonusPointAddParam;
import com.renrevia.app.folk.common.net.param.CamareSearchParam;
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.param.CameraListParam;
import com.renrevia.app.folk.common.net.param.ChooseReplyAsAnswerParam;
import com.renrevia.app.folk.common.net.param.ClueAddParam;
import com.renrevia.app.folk.common.net.param.ClueReplyParam;
import com.renrevia.app.folk.common.net.param.CommentParam;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.ConflictCommentsParam;
import com.renrevia.app.folk.common.net.param.ConflictListParam;
import com.renrevia.app.folk.common.net.param.ConflictPoseParam;
import com.renrevia.app.folk.common.net.param.ConflictRecordAddParam;
import com.renrevia.app.folk.common.net.param.ConflictSolveParam;
import com.renrevia.app.folk.common.net.param.ContactInviteParam;
import com.renrevia.app.folk.common.net.param.ContactSyncParam;
import com.renrevia.app.folk.common.net.param.ExcludeParam;
import com.renrevia.app.folk.common.net.param.FeedAddParam;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.param.FeedSaveAdditionParam;
import com.renrevia.app.folk.common.net.param.FeedbackReportParam;
import com.renrevia.app.folk.common.net.param.FriendHandleParam;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.param.GpsDetailParam;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.GroupMuteParam;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.InfoReplyParam;
import com.renrevia.app.folk.common.net.param.LoginParam;
import com.renrevia.app.folk.common.net.param.LuckNotifyParam;
import com.renrevia.app.folk.common.net.param.MagazineParam;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.MomentFavorListParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.MomentSaveParams;
import com.renrevia.app.folk.common.net.param.MyPointParam;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.net.param.NoticeMgrCreateParam;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.param.OffsetAndSizeParam;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.PassNewAcceptParam;
import com.renrevia.app.folk.common.net.param.PasswordAcceptParam;
import com.renrevia.app.folk.common.net.param.PatrolParam;
import com.renrevia.app.folk.common.net.param.PhonePublicParam;
import com.renrevia.app.folk.common.net.param.QaListRequestBean;
import com.renrevia.app.folk.common.net.param.QuestionChildReplyParam;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.RegistParam;
import com.renrevia.app.folk.common.net.param.ReportReplyParam;
import com.renrevia.app.folk.common.net.param.ReportSaveParam;
import com.renrevia.app.folk.common.net.param.RescuParam;
import com.renrevia.app.folk.common.net.param.RescueInfoParam;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.param.ResidentReportParam;
import com.renrevia.app.folk.common.net.param.RespRescueParam;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.SelfGovernDetailParam;
import com.renrevia.app.folk.common.net.param.SessionAndClueIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndGroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndUserIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdOffsetParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.SignGpsParam;
import com.renrevia.app.folk.common.net.param.SignMonthParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.net.param.TaskReportParam;
import com.renrevia.app.folk.common.net.param.TaskStatusParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.param.UserFeedBackParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.param.UserParamInGroup;
import com.renrevia.app.folk.common.net.param.VersionCheckParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductDeleteParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductListParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductPublishParam;
import com.renrevia.app.folk.common.net.param.bussiness.QRcodeUplodeParam;
import com.renrevia.app.folk.common.net.param.capable.CapableApplyParam;
import com.renrevia.app.folk.common.net.param.capable.CapableTypesResult;
import com.renrevia.app.folk.common.net.param.capable.RegionSearchParam;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.param.capable.VolunteerCategoryResult;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictCommentParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictPendingParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictSearchParam;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventCommentParam;
import com.renrevia.app.folk.common.net.param.event.EventLogCreateParam;
import com.renrevia.app.folk.common.net.param.event.EventLogParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.event.EventReplyParam;
import com.renrevia.app.folk.common.net.param.event.GroupEventDetailsResult;
import com.renrevia.app.folk.common.net.param.foundation.FoundationOrgParam;
import com.renrevia.app.folk.common.net.param.friend.InvitedListResult;
import com.renrevia.app.folk.common.net.param.friend.RelativesAddParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesDeleteParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesListResult;
import com.renrevia.app.folk.common.net.param.friend.RescueListResult;
import com.renrevia.app.folk.common.net.param.friend.RescuePoliceResult;
import com.renrevia.app.folk.common.net.param.group.GroupApplyDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.param.group.GroupHandleParam;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.param.group.GroupTransferParam;
import com.renrevia.app.folk.common.net.param.group.QuestionCreateParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityLogListParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityRecordParam;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam2;
import com.renrevia.app.folk.common.net.param.group.groupinfo.GroupInfoParam;
import com.renrevia.app.folk.common.net.param.group.question.QuestionReplyParam;
import com.renrevia.app.folk.common.net.param.homepage.HomepageEntryParam;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.param.mine.CategoryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.param.news.ArticleInfoParam;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagsParam;
import com.renrevia.app.folk.common.net.param.news.TagListResult;
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
import com.renrevia.app.folk.common.net.param.policy.PolicySaveParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.param.user.PhoneParam;
import com.renrevia.app.folk.common.net.param.user.QuickLoginParam;
import com.renrevia.app.folk.common.net.param.user.RealNmaeParam;
import com.renrevia.app.folk.common.net.param.village.LegalAdvisersResult;
import com.renrevia.app.folk.common.net.param.village.VillageBriefUpdateParam;
import com.renrevia.app.folk.common.net.param.village.VillageImageUploadParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.param.vote.VoteCreateParam;
import com.renrevia.app.folk.common.net.result.AvailAble110Result;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.BoardListResult;
import com.renrevia.app.folk.common.net.result.BonusPointResult;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.net.result.CityResult;
import com.renrevia.app.folk.common.net.result.ClueDetailResult;
import com.renrevia.app.folk.common.net.result.CommunityInfoResult;
import com.renrevia.app.folk.common.net.result.ConflictPendingResult;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.ContactListResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FaceDetectResult;
import com.renrevia.app.folk.common.net.result.FavourResult;
import com.renrevia.app.folk.common.net.result.FeedbackDetailResult;
import com.renrevia.app.folk.common.net.result.FeedbackListResult;
import com.renrevia.app.folk.common.net.result.FeedbackReplyResult;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.FriendListResult;
import com.renrevia.app.folk.common.net.result.GpsDetailResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.net.result.GroupApplyListResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupInfoDetailsResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.net.result.LiveHistoryResult;
import com.renrevia.app.folk.common.net.result.LocationSignResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.net.result.LuckNotifyResult;
import com.renrevia.app.folk.common.net.result.MagazineResult;
import com.renrevia.app.folk.common.net.result.MessageResult;
import com.renrevia.app.folk.common.net.result.MessageUnreadResult;
import com.renrevia.app.folk.common.net.result.MessageUpdateResult;
import com.renrevia.app.folk.common.net.result.MypointsListResult;
import com.renrevia.app.folk.common.net.result.NoticeMgrResult;
import com.renrevia.app.folk.common.net.result.NoticeResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.net.result.PricipalResult;
import com.renrevia.app.folk.common.net.result.QaCommentListResult;
import com.renrevia.app.folk.common.net.result.QaContentTypeResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.net.result.RescueInfoResult;
import com.renrevia.app.folk.common.net.result.RescueResult;
import com.renrevia.app.folk.common.net.result.ResidentListResult;
import com.renrevia.app.folk.common.net.result.SelfGovernDetailResult;
import com.renrevia.app.folk.common.net.result.SelfGovernListResult;
import com.renrevia.app.folk.common.net.result.ShareResult;
import com.renrevia.app.folk.common.net.result.SignMonthResult;
import com.renrevia.app.folk.common.net.result.SignResult;
import com.renrevia.app.folk.common.net.result.SpeekResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;
import com.renrevia.app.folk.common.net.result.TaskIndexResult;
import com.renrevia.app.folk.common.net.result.TaskListResult;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;
import com.renrevia.app.folk.common.net.result.TaskMgrActionResult;
import com.renrevia.app.folk.common.net.result.TaskMgrDetailsResult;
import com.renrevia.app.folk.common.net.result.TaskMgrListResult;
import com.renrevia.app.folk.common.net.result.TaskMgrReportResult;
import com.renrevia.app.folk.common.net.result.TaskReportResult;
import com.renrevia.app.folk.common.net.result.TaskResponResult;
import com.renrevia.app.folk.common.net.result.TaskTargetResult;
import com.renrevia.app.folk.common.net.result.TraceListResult;
import com.renrevia.app.folk.common.net.result.TraceMgrListResult;
import com.renrevia.app.folk.common.net.result.TypeInfoResult;
import com.renrevia.app.folk.common.net.result.VersionCheckResult;
import com.renrevia.app.folk.common.net.result.business.PaymentQRCodeResult;
import com.renrevia.app.folk.common.net.result.business.ProductDetaliResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.net.result.comments.CommentResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictAssistantListResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictRecordResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictTargetResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryRequestBean;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationListResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationTypeListResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupTypeResult;
import com.renrevia.app.folk.common.net.result.group.GroupUpdateTotalResult;
import com.renrevia.app.folk.common.net.result.group.QuestionReplyListResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.net.result.group.event.GroupEventResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateParam;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoListResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionReplyResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyResult;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.net.result.interact.InteractResult;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.net.result.like.LikeResult;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.net.result.moment.RelatedResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorListResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorMomentsResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorQuestionsResult;
import com.renrevia.app.folk.common.net.result.news.InfoCollectListResult;
import com.renrevia.app.folk.common.net.result.news.InfoCollectResult;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.net.result.news.InfoOutlineResult;
import com.renrevia.app.folk.common.net.result.policy.PolicyAdviceListResult;
import com.renrevia.app.folk.common.net.result.question.QuestionReplyChildResult;
import com.renrevia.app.folk.common.net.result.superior.SuperiorDetailsResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerApplicantListResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.net.result.user.InfoPublishResult;
import com.renrevia.app.folk.common.net.result.user.RecommendResult;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.net.result.village.VillageOverviewResult;
import com.renrevia.app.folk.common.sari.bean.DisasterEntryResult;
import com.renrevia.app.folk.common.sari.bean.DisasterHandsUpDetailResult;
import com.renrevia.app.folk.common.sari.bean.DisasterListResult;
import com.renrevia.app.folk.common.sari.bean.DisasterRegionResult;
import com.renrevia.app.folk.common.sari.bean.DisasterReportEntryResult;
import com.renrevia.app.folk.common.sari.bean.DisasterSaveRequestBean;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmEndParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoSupplementParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmPostParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoDetailResult;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoListResult;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoResult;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordRequestBean;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordResult;
import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.BumenResult;
import com.renrevia.app.folk.common.workstation.bean.ConflictListRequestBean;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberResult;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.MemberInfoRequestBean;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;
import com.renrevia.app.folk.common.workstation.bean.QunzuResult;
import com.renrevia.app.folk.common.workstation.bean.RecallResignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveReadRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchResult;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberResult;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's server API. Each call posts its param object as the JSON body to the path named
 * after the method; uploads post multipart parts.
 */
public interface MyUrls {
    /**
     * Takes SessionParam, the body type shared by most entry, config and settings calls in this
     * interface, such as cityList and tagList.
     */
    @POST("activity_config")
    Call<ActivityChooseResult> activity_config(@Body SessionParam param);

    /**
     * The only method here that takes EventLogCreateParam; its reply is read as StatusResult, like
     * the friend and group membership calls.
     */
    @POST("activityAddLog")
    Call<StatusResult> activityAddLog(@Body EventLogCreateParam param);

    /**
     * Its VolunteerCategoryResult is imported from the capable param package even though the call
     * sits with the activity endpoints.
     */
    @POST("activityCategoryList")
    Call<VolunteerCategoryResult> activityCategoryList(@Body SessionParam param);

    /**
     * EventCollectParam is taken by no other method here; the reply shares the EmptyResult type
     * with many write calls.
     */
    @POST("activityCollected")
    Call<EmptyResult> activityCollected(@Body EventCollectParam param);

    /**
     * activityDel takes EventParam, while activityDelete below takes ActivityParam; the two are
     * separate paths with different bodies.
     */
    @POST("activityDel")
    Call<EmptyResult> activityDel(@Body EventParam param);

    /**
     * Raw BaseResult: the data field has no type argument, so callers get it untyped;
     * activityMember uses BaseResult<BaseData> instead.
     */
    @POST("activityDelete")
    Call<BaseResult> activityDelete(@Body ActivityParam param);

    /**
     * ActivityParam is shared by six calls here, activityDelete, activityDetail, activityFindOne,
     * activityMember, activitySignDown and ativitySignUp, so a field change reaches all of them.
     */
    @POST("activityDetail")
    Call<VolunteerActivityDetailResult> activityDetail(@Body ActivityParam param);

    /**
     * Same ActivityParam body as activityDetail, but a separate path parsed as
     * GroupEventDetailsResult.
     */
    @POST("activityFindOne")
    Call<GroupEventDetailsResult> activityFindOne(@Body ActivityParam param);

    /**
     * activityList is declared twice; this overload sends GroupIdParam and parses
     * GroupEventResult, and is chosen when the argument's static type is GroupIdParam.
     */
    @POST("activityList")
    Call<GroupEventResult> activityList(@Body GroupIdParam param);

    /**
     * Second activityList overload: same path, but an ActivityListParam body and
     * VolunteerListResult reply, the same pair as activityMyActivityList.
     */
    @POST("activityList")
    Call<VolunteerListResult> activityList(@Body ActivityListParam param);

    /**
     * EventLogParam body, a different class from the EventLogCreateParam that activityAddLog
     * sends.
     */
    @POST("activityLogDel")
    Call<EmptyResult> activityLogDel(@Body EventLogParam param);

    /**
     * Raw BaseResult reply like activityDelete, so no typed data comes back.
     */
    @POST("activityLogSave")
    Call<BaseResult> activityLogSave(@Body ActivityRecordParam param);

    /**
     * One of six calls typed BaseResult<BaseData>, along with activitySave, creatActivity,
     * surveyCreate, surveySubmit and surveyVoteSubmit.
     */
    @POST("activityMember")
    Call<BaseResult<BaseData>> activityMember(@Body ActivityParam param);

    /**
     * ActivityLogListParam is taken by no other method here.
     */
    @POST("activityMemberList")
    Call<VolunteerApplicantListResult> activityMemberList(@Body ActivityLogListParam param);

    /**
     * Same ActivityListParam body and VolunteerListResult reply as the second activityList
     * overload.
     */
    @POST("activityMyActivityList")
    Call<VolunteerListResult> activityMyActivityList(@Body ActivityListParam param);

    /**
     * RealNmaeParam comes from the user param package and no other method here takes it; the reply
     * is a raw BaseResult.
     */
    @POST("activityRealNameSave")
    Call<BaseResult> activityRealNameSave(@Body RealNmaeParam param);

    /**
     * EventCommentParam body; activityReplyDel below takes EventReplyParam instead.
     */
    @POST("activityReplyAdd")
    Call<EmptyResult> activityReplyAdd(@Body EventCommentParam param);

    @POST("activityReplyDel")
    Call<EmptyResult> activityReplyDel(@Body EventReplyParam param);

    /**
     * Sends EventCreateParam, while creatActivity sends EventCreateParam2 to its own path; both
     * read BaseResult<BaseData>.
     */
    @POST("activitySave")
    Call<BaseResult<BaseData>> activitySave(@Body EventCreateParam param);

    /**
     * Raw BaseResult reply, as with ativitySignUp, which also sends ActivityParam.
     */
    @POST("activitySignDown")
    Call<BaseResult> activitySignDown(@Body ActivityParam param);

    /**
     * The only method here using BonusPointAddParam and BonusPointResult.
     */
    @POST("addPoint")
    Call<BonusPointResult> addPoint(@Body BonusPointAddParam param);

    /**
     * AddRescueInfoParam body; rescueInfo further down sends RescueInfoParam and reads
     * RescueInfoResult.
     */
    @POST("addRescueInfo")
    Call<EmptyResult> addRescueInfo(@Body AddRescueInfoParam param);

    /**
     * ChooseReplyAsAnswerParam is taken by no other method here.
     */
    @POST("adoptReply")
    Call<EmptyResult> adoptReply(@Body ChooseReplyAsAnswerParam param);

    /**
     * The path starts with a capital letter; Retrofit appends it to the base URL exactly as
     * written.
     */
    @POST("AlarmInfoEnd")
    Call<BaseResult> AlarmInfoEnd(@Body AlarmEndParam param);

    /**
     * AlarmInfoEntry is declared twice; this overload sends SessionAndIdParam and is parsed as
     * AlarmInfoDetailResult.
     */
    @POST("AlarmInfoEntry")
    Call<AlarmInfoDetailResult> AlarmInfoEntry(@Body SessionAndIdParam param);

    /**
     * Same AlarmInfoEntry path with an AlarmInfoParam body, parsed as AlarmInfoListResult, so one
     * route maps to two result classes depending on the overload.
     */
    @POST("AlarmInfoEntry")
    Call<AlarmInfoListResult> AlarmInfoEntry(@Body AlarmInfoParam param);

    /**
     * Raw BaseResult reply, as with AlarmInfoEnd.
     */
    @POST("AlarmInfoSupplement")
    Call<BaseResult> AlarmInfoSupplement(@Body AlarmInfoSupplementParam param);

    /**
     * AlarmPostParam and AlarmInfoResult appear in no other method here.
     */
    @POST("AlarmPost")
    Call<AlarmInfoResult> AlarmPost(@Body AlarmPostParam param);

    /**
     * MentalityAppointmentConfigResult, holding the content and service type lists, is also the
     * reply type of civil_policy_config.
     */
    @POST("appointment_config")
    Call<MentalityAppointmentConfigResult> appointment_config(@Body SessionParam param);

    /**
     * AppointCreateRequestBean is taken by no other method here.
     */
    @POST("appointment_create")
    Call<EmptyResult> appointment_create(@Body AppointCreateRequestBean param);

    /**
     * The reply holds MentalityAppointmentDetailData: the appointment, its comments and replies,
     * and their totals.
     */
    @POST("appointment_detail")
    Call<MentalityAppointmentDetailResult> appointment_detail(@Body SessionAndIdParam param);

    /**
     * OffsetParam body; the reply's DataBean pairs the appointment list with an offset value.
     */
    @POST("appointment_index")
    Call<MentalityAppointmentListResult> appointment_index(@Body OffsetParam param);

    /**
     * AppointReplyCreateRequestBean is taken by no other method here.
     */
    @POST("appointment_reply")
    Call<EmptyResult> appointment_reply(@Body AppointReplyCreateRequestBean param);

    /**
     * AppointReplyIndexRequestBean is also the body of civil_policy_reply_index, so a change to it
     * affects both reply lists.
     */
    @POST("appointment_reply_index")
    Call<MentalityAppointmentReplyListResult> appointment_reply_index(@Body AppointReplyIndexRequestBean param);

    /**
     * AssignRequestBean, from the workstation beans, is taken by no other method here.
     */
    @POST("assign")
    Call<EmptyResult> assign(@Body AssignRequestBean param);

    /**
     * AssignRecordRequestBean and AssignRecordResult, both workstation beans, appear only in this
     * method.
     */
    @POST("assignRecord")
    Call<AssignRecordResult> assignRecord(@Body AssignRecordRequestBean param);

    /**
     * Spelled ativitySignUp in both path and method name; sends ActivityParam like
     * activitySignDown and reads a raw BaseResult.
     */
    @POST("ativitySignUp")
    Call<BaseResult> ativitySignUp(@Body ActivityParam param);

    /**
     * AvailAbleParam and AvailAble110Result appear only in this method.
     */
    @POST("availAble110")
    Call<AvailAble110Result> availAble110(@Body AvailAbleParam param);

    /**
     * BoardEntryResult comes from the baishi bean package, unlike the BoardListResult that
     * boardList reads.
     */
    @POST("board_entry")
    Call<BoardEntryResult> board_entry(@Body SessionParam param);

    /**
     * SessionIdParam body, a different class from SessionParam.
     */
    @POST("boardList")
    Call<BoardListResult> boardList(@Body SessionIdParam param);

    /**
     * boardPublic and boardUnPblic send the same SessionAndIdParam body to different paths.
     */
    @POST("boardPublic")
    Call<EmptyResult> boardPublic(@Body SessionAndIdParam param);

    /**
     * BoardSaveParam is taken by no other method here.
     */
    @POST("boardSave")
    Call<EmptyResult> boardSave(@Body BoardSaveParam param);

    /**
     * Spelled boardUnPblic in both path and method name; the body matches boardPublic's.
     */
    @POST("boardUnPblic")
    Call<EmptyResult> boardUnPblic(@Body SessionAndIdParam param);

    /**
     * Sends CameraHistoryParam, the same body as cameraHistory, but reads CameraResult like
     * cameraListAll and cameraSearch.
     */
    @POST("cameraFavorite")
    Call<CameraResult> cameraFavorite(@Body CameraHistoryParam param);

    /**
     * CameraFavoriteDelParam is also the body of cameraHistoryDel.
     */
    @POST("cameraFavoriteDel")
    Call<EmptyResult> cameraFavoriteDel(@Body CameraFavoriteDelParam param);

    /**
     * LiveHistoryResult is read by no other method here.
     */
    @POST("cameraHistory")
    Call<LiveHistoryResult> cameraHistory(@Body CameraHistoryParam param);

    /**
     * Same body class as cameraFavoriteDel, sent to a different path.
     */
    @POST("cameraHistoryDel")
    Call<EmptyResult> cameraHistoryDel(@Body CameraFavoriteDelParam param);

    /**
     * CameraListParam is taken by no other method here; the reply type is shared with
     * cameraFavorite and cameraSearch.
     */
    @POST("cameraListAll")
    Call<CameraResult> cameraListAll(@Body CameraListParam param);

    /**
     * The body class is spelled CamareSearchParam.
     */
    @POST("cameraSearch")
    Call<CameraResult> cameraSearch(@Body CamareSearchParam param);

    /**
     * CapableApplyParam, from the capable param package, is taken by no other method here.
     */
    @POST("capableApply")
    Call<EmptyResult> capableApply(@Body CapableApplyParam param);

    /**
     * Sends SessionParam and reads EmptyResult, with no other input.
     */
    @POST("capableCancel")
    Call<EmptyResult> capableCancel(@Body SessionParam param);

    /**
     * SuperiorListIndexParam body; CapableListResult comes from the moment result package.
     */
    @POST("capableIndex")
    Call<CapableListResult> capableIndex(@Body SuperiorListIndexParam param);

    /**
     * CapableTypesResult is imported from the capable param package.
     */
    @POST("capableTypes")
    Call<CapableTypesResult> capableTypes(@Body SessionParam param);

    /**
     * GroupTransferParam body; StatusResult reply, as with the group membership calls.
     */
    @POST("changeOwner")
    Call<StatusResult> changeOwner(@Body GroupTransferParam param);

    /**
     * VersionCheckParam and VersionCheckResult appear only in this method.
     */
    @POST("checkVersion")
    Call<VersionCheckResult> checkVersion(@Body VersionCheckParam param);

    /**
     * CityResult is read by no other method here.
     */
    @POST("cityList")
    Call<CityResult> cityList(@Body SessionParam param);

    /**
     * civil_entry and civil_outreach both read CivilEntryResult from a SessionParam body.
     */
    @POST("civil_entry")
    Call<CivilEntryResult> civil_entry(@Body SessionParam param);

    /**
     * CivilInstitutionResult is read only here; institution_index reads InstitutionListResult
     * instead.
     */
    @POST("civil_institution")
    Call<CivilInstitutionResult> civil_institution(@Body SessionParam param);

    /**
     * Same body and reply types as civil_entry, sent to its own path.
     */
    @POST("civil_outreach")
    Call<CivilEntryResult> civil_outreach(@Body SessionParam param);

    /**
     * Reuses MentalityAppointmentConfigResult, so this reply parses into the same contentTypes and
     * serviceTypes lists as appointment_config.
     */
    @POST("civil_policy_config")
    Call<MentalityAppointmentConfigResult> civil_policy_config(@Body SessionParam param);

    /**
     * PolicyConsultationCreateRequestBean is taken by no other method here.
     */
    @POST("civil_policy_create")
    Call<EmptyResult> civil_policy_create(@Body PolicyConsultationCreateRequestBean param);

    /**
     * SessionAndIdParam body, the session-plus-id shape used by many detail calls here.
     */
    @POST("civil_policy_detail")
    Call<PolicyConsultationDetailResult> civil_policy_detail(@Body SessionAndIdParam param);

    /**
     * OffsetParam body, as appointment_index uses.
     */
    @POST("civil_policy_index")
    Call<PolicyConsultationListResult> civil_policy_index(@Body OffsetParam param);

    /**
     * PolicyConsultationReplyCreateRequestBean is taken by no other method here.
     */
    @POST("civil_policy_reply_create")
    Call<EmptyResult> civil_policy_reply_create(@Body PolicyConsultationReplyCreateRequestBean param);

    /**
     * Sends AppointReplyIndexRequestBean from the mentality beans, the same body as
     * appointment_reply_index.
     */
    @POST("civil_policy_reply_index")
    Call<PolicyConsultationReplyListResult> civil_policy_reply_index(@Body AppointReplyIndexRequestBean param);

    /**
     * Sends ProductPublishParam like productPublish but reads ProductListResult like productList.
     */
    @POST("clickContact")
    Call<ProductListResult> clickContact(@Body ProductPublishParam param);

    /**
     * ZzjgResult is also read by getRegions and getGroupRegions; all three send SessionParam.
     */
    @POST("club_regions")
    Call<ZzjgResult> club_regions(@Body SessionParam param);

    /**
     * ClueAddParam is taken by no other method here.
     */
    @POST("clueAdd")
    Call<EmptyResult> clueAdd(@Body ClueAddParam param);

    /**
     * SessionAndClueIdParam is taken by no other method here.
     */
    @POST("clueDetail")
    Call<ClueDetailResult> clueDetail(@Body SessionAndClueIdParam param);

    /**
     * ClueReplyParam is taken by no other method here.
     */
    @POST("clueSaveAddition")
    Call<EmptyResult> clueSaveAddition(@Body ClueReplyParam param);

    /**
     * CommentListRequestBean is shared with community_legal_comment and store_comment_list, and
     * all three read CommentListResult.
     */
    @POST("comment_consultant")
    Call<CommentListResult> comment_consultant(@Body CommentListRequestBean param);

    /**
     * A create call whose reply is parsed as CommentListResult, as store_starsComment's is; both
     * send CommentCreateRequestBean.
     */
    @POST("comment_create")
    Call<CommentListResult> comment_create(@Body CommentCreateRequestBean param);

    /**
     * CommunityRequestBean is also the body of community_legal_adviser and
     * community_legal_adviser_one; this call reads MentalityEntryResult like psychological.
     */
    @POST("community_legal")
    Call<MentalityEntryResult> community_legal(@Body CommunityRequestBean param);

    /**
     * Reads MentalityPersonListResult, the page type consultant_index returns, so both replies
     * share the offset-plus-list shape.
     */
    @POST("community_legal_adviser")
    Call<MentalityPersonListResult> community_legal_adviser(@Body CommunityRequestBean param);

    /**
     * CommunityLawyerInfoResult is read by no other method here.
     */
    @POST("community_legal_adviser_one")
    Call<CommunityLawyerInfoResult> community_legal_adviser_one(@Body CommunityRequestBean param);

    /**
     * Same body and reply types as comment_consultant.
     */
    @POST("community_legal_comment")
    Call<CommentListResult> community_legal_comment(@Body CommentListRequestBean param);

    /**
     * SearchInfoParam body and PolicyAdviceListResult reply, the same pair as myRegion,
     * policyLocal and policyPosed.
     */
    @POST("community_legal_my_consultation")
    Call<PolicyAdviceListResult> community_legal_my_consultation(@Body SearchInfoParam param);

    /**
     * PolicySaveParam is also the body of policySave.
     */
    @POST("community_legal_question_save")
    Call<EmptyResult> community_legal_question_save(@Body PolicySaveParam param);

    /**
     * CommunityEntryResult is read by no other method here.
     */
    @POST("communityEntry")
    Call<CommunityEntryResult> communityEntry(@Body SessionAndIdParam param);

    /**
     * Sends SessionIdParam, not SessionParam.
     */
    @POST("communityInfo")
    Call<CommunityInfoResult> communityInfo(@Body SessionIdParam param);

    /**
     * One of four settings calls reading ClientSettingResult from a SessionParam body, with
     * homepageSettings, instantMessageSettings and policySettings.
     */
    @POST("concatSettings")
    Call<ClientSettingResult> concatSettings(@Body SessionParam param);

    /**
     * ConflictParam body and ConflictDetailsResult reply, the same pair as conflictFindOne.
     */
    @POST("conflict4dot1FindOne")
    Call<ConflictDetailsResult> conflict4dot1FindOne(@Body ConflictParam param);

    /**
     * Sends ConflictCommentsParam, while conflictCommentAdd sends ConflictCommentParam from the
     * conflict subpackage.
     */
    @POST("conflictComment")
    Call<EmptyResult> conflictComment(@Body ConflictCommentsParam param);

    /**
     * ConflictCommentParam is taken by no other method here.
     */
    @POST("conflictCommentAdd")
    Call<EmptyResult> conflictCommentAdd(@Body ConflictCommentParam param);

    /**
     * Same types as conflict4dot1FindOne, on a separate path.
     */
    @POST("conflictFindOne")
    Call<ConflictDetailsResult> conflictFindOne(@Body ConflictParam param);

    /**
     * conflictList is declared twice; this overload sends ConflictListParam from the net param
     * package.
     */
    @POST("conflictList")
    Call<ConflictResult> conflictList(@Body ConflictListParam param);

    /**
     * Second conflictList overload, sending the workstation ConflictListRequestBean; both
     * overloads parse ConflictResult.
     */
    @POST("conflictList")
    Call<ConflictResult> conflictList(@Body ConflictListRequestBean param);

    /**
     * ConflictPendingParam and ConflictPendingResult appear only in this method.
     */
    @POST("conflictPending")
    Call<ConflictPendingResult> conflictPending(@Body ConflictPendingParam param);

    /**
     * conflictPose and conflictPose4dot1 send the same ConflictPoseParam to different paths.
     */
    @POST("conflictPose")
    Call<EmptyResult> conflictPose(@Body ConflictPoseParam param);

    @POST("conflictPose4dot1")
    Call<EmptyResult> conflictPose4dot1(@Body ConflictPoseParam param);

    /**
     * conflictPosed and conflictReceived send OffsetParam and read ConflictResult, the reply type
     * of both conflictList overloads.
     */
    @POST("conflictPosed")
    Call<ConflictResult> conflictPosed(@Body OffsetParam param);

    /**
     * The reply class is spelled PricipalResult.
     */
    @POST("conflictPrincipal")
    Call<PricipalResult> conflictPrincipal(@Body SessionParam param);

    @POST("conflictReceived")
    Call<ConflictResult> conflictReceived(@Body OffsetParam param);

    /**
     * ConflictAssistantListParam is also the body of getConflictAssistantList, which reads a
     * different result type.
     */
    @POST("conflictRecord")
    Call<ConflictRecordResult> conflictRecord(@Body ConflictAssistantListParam param);

    /**
     * ConflictParam body with an EmptyResult reply, unlike the two find-one calls that share the
     * body.
     */
    @POST("conflictRespond")
    Call<EmptyResult> conflictRespond(@Body ConflictParam param);

    /**
     * ConflictSearchParam and ConflictTargetResult appear only in this method.
     */
    @POST("conflictSearchTarget")
    Call<ConflictTargetResult> conflictSearchTarget(@Body ConflictSearchParam param);

    /**
     * ConflictSolveParam is taken by no other method here.
     */
    @POST("conflictSolve")
    Call<EmptyResult> conflictSolve(@Body ConflictSolveParam param);

    /**
     * MentalityPersonInfoRequestBean is taken by no other method here; the reply carries
     * MentalityPersonInfoData.
     */
    @POST("consultant")
    Call<MentalityPersonInfoResult> consultant(@Body MentalityPersonInfoRequestBean param);

    /**
     * MentalityPersonListActivity enqueues this with the selected tagId and offset 0 on refresh,
     * or on load-more with the last nonzero offset returned; a returned offset of 0 ends its
     * paging.
     */
    @POST("consultant_index")
    Call<MentalityPersonListResult> consultant_index(@Body MentalityPersonListRequestBean param);

    /**
     * BonusRuleParam and BonusRuleResult come from the user packages and appear only in this
     * method.
     */
    @POST("consumeTip")
    Call<BonusRuleResult> consumeTip(@Body BonusRuleParam param);

    /**
     * contactDetail has two overloads: SessionAndIdParam here and SessionAndThirdPartyParam below,
     * both parsed as ContactDetailResult.
     */
    @POST("contactDetail")
    Call<ContactDetailResult> contactDetail(@Body SessionAndIdParam param);

    /**
     * Same path and reply as the overload above; groupDetail is overloaded on the same two body
     * types.
     */
    @POST("contactDetail")
    Call<ContactDetailResult> contactDetail(@Body SessionAndThirdPartyParam param);

    /**
     * Reads FriendListResult, not the FriendResult that friendList reads.
     */
    @POST("contactIndex")
    Call<FriendListResult> contactIndex(@Body SessionIdParam param);

    /**
     * ContactInviteParam is taken by no other method here.
     */
    @POST("contactInvite")
    Call<EmptyResult> contactInvite(@Body ContactInviteParam param);

    /**
     * ContactSyncParam and ContactListResult appear only in this method.
     */
    @POST("contactSync")
    Call<ContactListResult> contactSync(@Body ContactSyncParam param);

    /**
     * Sends EventCreateParam2, while activitySave takes EventCreateParam; both read
     * BaseResult<BaseData>.
     */
    @POST("creatActivity")
    Call<BaseResult<BaseData>> creatActivity(@Body EventCreateParam2 param);

    /**
     * SessionAndIdParam body with an EmptyResult reply.
     */
    @POST("deletePublic")
    Call<EmptyResult> deletePublic(@Body SessionAndIdParam param);

    /**
     * QuestionListParam body and QaCommentListResult reply, the same pair as qa_comment_list.
     */
    @POST("disaster_comment_list")
    Call<QaCommentListResult> disaster_comment_list(@Body QuestionListParam param);

    /**
     * disaster_entry, disaster_region and disaster_report_entry all send SessionParam but read
     * different result types.
     */
    @POST("disaster_entry")
    Call<DisasterEntryResult> disaster_entry(@Body SessionParam param);

    @POST("disaster_region")
    Call<DisasterRegionResult> disaster_region(@Body SessionParam param);

    /**
     * CommentsParam is also the body of starsComment.
     */
    @POST("disaster_report_comment")
    Call<EmptyResult> disaster_report_comment(@Body CommentsParam param);

    /**
     * Reads DisasterHandsUpDetailResult from the sari bean package.
     */
    @POST("disaster_report_detail")
    Call<DisasterHandsUpDetailResult> disaster_report_detail(@Body SessionAndIdParam param);

    @POST("disaster_report_entry")
    Call<DisasterReportEntryResult> disaster_report_entry(@Body SessionParam param);

    /**
     * disaster_report_posed and disaster_report_received both send OffsetParam and read
     * DisasterListResult.
     */
    @POST("disaster_report_posed")
    Call<DisasterListResult> disaster_report_posed(@Body OffsetParam param);

    @POST("disaster_report_received")
    Call<DisasterListResult> disaster_report_received(@Body OffsetParam param);

    /**
     * PolicyReplyParam is also the body of eventReply and policyReply.
     */
    @POST("disaster_report_reply")
    Call<EmptyResult> disaster_report_reply(@Body PolicyReplyParam param);

    /**
     * Same QuestionListParam body and QuestionReplyListResult reply as questionReplyList.
     */
    @POST("disaster_report_reply_list")
    Call<QuestionReplyListResult> disaster_report_reply_list(@Body QuestionListParam param);

    /**
     * DisasterSaveRequestBean is taken by no other method here.
     */
    @POST("disaster_report_save")
    Call<EmptyResult> disaster_report_save(@Body DisasterSaveRequestBean param);

    /**
     * SessionAndIdParam body; respRescue and rescueAlarm each take their own param class.
     */
    @POST("endRescue")
    Call<EmptyResult> endRescue(@Body SessionAndIdParam param);

    /**
     * EpcDetailReqParam is shared with epc_detail; this call reads EmptyResult instead.
     */
    @POST("epc_control_end")
    Call<EmptyResult> epc_control_end(@Body EpcDetailReqParam param);

    @POST("epc_detail")
    Call<EpcDetailResult> epc_detail(@Body EpcDetailReqParam param);

    /**
     * EpcListRequestBean and EpcListResult appear only in this method.
     */
    @POST("epc_list")
    Call<EpcListResult> epc_list(@Body EpcListRequestBean param);

    /**
     * EpcSaveParam is taken by no other method here.
     */
    @POST("epc_person_save")
    Call<EmptyResult> epc_person_save(@Body EpcSaveParam param);

    /**
     * EpcReplyListRequestBean and EpcReplyListResult appear only in this method.
     */
    @POST("epc_reply_list")
    Call<EpcReplyListResult> epc_reply_list(@Body EpcReplyListRequestBean param);

    /**
     * The body is EpcReplyBean itself rather than a separate request class.
     */
    @POST("epc_work_save")
    Call<EmptyResult> epc_work_save(@Body EpcReplyBean param);

    /**
     * Same PolicyReplyParam body as policyReply and disaster_report_reply.
     */
    @POST("eventReply")
    Call<EmptyResult> eventReply(@Body PolicyReplyParam param);

    /**
     * ExcludeParam is taken by no other method here.
     */
    @POST("exclude")
    Call<EmptyResult> exclude(@Body ExcludeParam param);

    /**
     * Multipart upload: the RequestBody becomes a part named file, while the MultipartBody.Part
     * carries its own name and headers, which is why its annotation has no name.
     */
    @Multipart
    @POST("faceDetect")
    Call<FaceDetectResult> faceDetect(@Part("file") RequestBody file, @Part MultipartBody.Part part);

    /**
     * FeedAddParam is taken by no other method here.
     */
    @POST("feedAdd")
    Call<EmptyResult> feedAdd(@Body FeedAddParam param);

    /**
     * FeedBackDetailParam is also the body of feedDel.
     */
    @POST("feedBackDetail")
    Call<FeedbackDetailResult> feedBackDetail(@Body FeedBackDetailParam param);

    @POST("feedDel")
    Call<EmptyResult> feedDel(@Body FeedBackDetailParam param);

    /**
     * TypeParam body, shared with gpsList.
     */
    @POST("feedList")
    Call<FeedbackListResult> feedList(@Body TypeParam param);

    /**
     * FeedbackReportParam and FeedbackReplyResult appear only in this method.
     */
    @POST("feedReply")
    Call<FeedbackReplyResult> feedReply(@Body FeedbackReportParam param);

    /**
     * FeedSaveAdditionParam is taken by no other method here.
     */
    @POST("feedSaveAddition")
    Call<EmptyResult> feedSaveAddition(@Body FeedSaveAdditionParam param);

    /**
     * NewsTagsParam is also the body of tagDeleteUserTag; the reply type matches info_search and
     * infoEntry.
     */
    @POST("findInfoByTag")
    Call<InfoListResult> findInfoByTag(@Body NewsTagsParam param);

    /**
     * FoundationEntryRequestBean is imported from the foundation result package.
     */
    @POST("foundation_entry")
    Call<FoundationEntryResult> foundation_entry(@Body FoundationEntryRequestBean param);

    /**
     * FoundationOrgParam is the body of foundationList, foundationType, store_list and
     * store_myStore.
     */
    @POST("foundationList")
    Call<FoundationListResult> foundationList(@Body FoundationOrgParam param);

    /**
     * Same body as foundationList, but parsed as FoundationTypeListResult.
     */
    @POST("foundationType")
    Call<FoundationTypeListResult> foundationType(@Body FoundationOrgParam param);

    /**
     * FriendApplyParam and FriendApplyResult come from the user packages.
     */
    @POST("friendApply")
    Call<FriendApplyResult> friendApply(@Body FriendApplyParam param);

    @POST("friendApplyList")
    Call<FriendApplyListResult> friendApplyList(@Body SessionParam param);

    /**
     * UserParam is also the body of friendFindOne, settingOptions, superiorMoments and
     * superiorQuesions.
     */
    @POST("friendDelete")
    Call<StatusResult> friendDelete(@Body UserParam param);

    /**
     * friendFindOne, friendFindOneByPhone and friendGroupFindOne all read FriendDetailsResult from
     * three different bodies.
     */
    @POST("friendFindOne")
    Call<FriendDetailsResult> friendFindOne(@Body UserParam param);

    @POST("friendFindOneByPhone")
    Call<FriendDetailsResult> friendFindOneByPhone(@Body PhoneParam param);

    /**
     * UserParamInGroup is taken by no other method here.
     */
    @POST("friendGroupFindOne")
    Call<FriendDetailsResult> friendGroupFindOne(@Body UserParamInGroup param);

    /**
     * FriendHandleParam is taken by no other method here.
     */
    @POST("friendHandle")
    Call<StatusResult> friendHandle(@Body FriendHandleParam param);

    /**
     * FriendResult here differs from the FriendListResult that contactIndex reads.
     */
    @POST("friendList")
    Call<FriendResult> friendList(@Body SessionParam param);

    /**
     * FriendRemarkParam is referenced by its full class name instead of an import.
     */
    @POST("friendRemark")
    Call<StatusResult> friendRemark(@Body com.renrevia.app.folk.common.net.param.FriendRemarkParam param);

    /**
     * GroupIdParam body, shared with groupInfoList, groupUpdateTotal and the first activityList
     * and questionList overloads.
     */
    @POST("fromGroup")
    Call<EmptyResult> fromGroup(@Body GroupIdParam param);

    /**
     * SessionIdAndUserIdParam is taken by no other method here.
     */
    @POST("fromUser")
    Call<EmptyResult> fromUser(@Body SessionIdAndUserIdParam param);

    /**
     * getCode and getPswCode send the same GetCodeParam to different paths.
     */
    @POST("getCode")
    Call<EmptyResult> getCode(@Body GetCodeParam param);

    /**
     * Same ConflictAssistantListParam body as conflictRecord, parsed as
     * ConflictAssistantListResult.
     */
    @POST("getConflictAssistantList")
    Call<ConflictAssistantListResult> getConflictAssistantList(@Body ConflictAssistantListParam param);

    /**
     * WorkGroupRequestBean is also the body of getWorkGroup; this call reads BumenResult.
     */
    @POST("getDepartment")
    Call<BumenResult> getDepartment(@Body WorkGroupRequestBean param);

    /**
     * WorkGroupMemberRequestBean is shared with getWorkGroupMember, and each call reads its own
     * result type.
     */
    @POST("getDepartmentMember")
    Call<DepartmentMemberResult> getDepartmentMember(@Body WorkGroupMemberRequestBean param);

    @POST("getGroupRegions")
    Call<ZzjgResult> getGroupRegions(@Body SessionParam param);

    /**
     * Typed BaseResult<MemberBean>, with the workstation MemberBean as the data payload.
     */
    @POST("getMemberInfo")
    Call<BaseResult<MemberBean>> getMemberInfo(@Body MemberInfoRequestBean param);

    /**
     * PaymentQRCodeResult comes from the business result package.
     */
    @POST("getPaymentQRcode")
    Call<PaymentQRCodeResult> getPaymentQRcode(@Body SessionParam param);

    @POST("getPswCode")
    Call<EmptyResult> getPswCode(@Body GetCodeParam param);

    /**
     * Spelled getRecomendCode in both path and method name.
     */
    @POST("getRecomendCode")
    Call<RecommendResult> getRecomendCode(@Body SessionParam param);

    /**
     * InvitedListResult is imported from the friend param package.
     */
    @POST("getReferralList")
    Call<InvitedListResult> getReferralList(@Body OffsetParam param);

    @POST("getRegions")
    Call<ZzjgResult> getRegions(@Body SessionParam param);

    /**
     * Reads QunzuResult; getDepartment sends the same body and reads BumenResult.
     */
    @POST("getWorkGroup")
    Call<QunzuResult> getWorkGroup(@Body WorkGroupRequestBean param);

    @POST("getWorkGroupMember")
    Call<WorkGroupMemberResult> getWorkGroupMember(@Body WorkGroupMemberRequestBean param);

    /**
     * The path starts with a capital letter, like AlarmInfoEnd; GpsDetailParam and GpsDetailResult
     * appear only in this method.
     */
    @POST("GpsDetails")
    Call<GpsDetailResult> GpsDetails(@Body GpsDetailParam param);

    /**
     * TypeParam body, also sent by feedList.
     */
    @POST("gpsList")
    Call<GpsListResult> gpsList(@Body TypeParam param);

    @POST("gpsNotify")
    Call<EmptyResult> gpsNotify(@Body GpsNotifyParam param);

    /**
     * groupAddMember, groupApply, groupApplyHandle, groupDelete and groupDelMember all read
     * StatusResult.
     */
    @POST("groupAddMember")
    Call<StatusResult> groupAddMember(@Body GroupMemberAddParam param);

    @POST("groupApply")
    Call<StatusResult> groupApply(@Body GroupApplyParam param);

    @POST("groupApplyHandle")
    Call<StatusResult> groupApplyHandle(@Body GroupHandleParam param);

    @POST("groupApplyList")
    Call<GroupApplyListResult> groupApplyList(@Body SessionParam param);

    /**
     * GroupListResult is the reply of seven methods: this one, three groupIndex overloads, two
     * groupIndexAll overloads and groupRecommend.
     */
    @POST("groupAvailable")
    Call<GroupListResult> groupAvailable(@Body GroupAvailableParam param);

    /**
     * groupMute and groupCancelMute share GroupMuteParam.
     */
    @POST("groupCancelMute")
    Call<EmptyResult> groupCancelMute(@Body GroupMuteParam param);

    /**
     * GroupApplyDelParam is taken by no other method here.
     */
    @POST("groupDelApply")
    Call<EmptyResult> groupDelApply(@Body GroupApplyDelParam param);

    /**
     * SessionAndGroupIdParam is also the body of groupQuit.
     */
    @POST("groupDelete")
    Call<StatusResult> groupDelete(@Body SessionAndGroupIdParam param);

    @POST("groupDelMember")
    Call<StatusResult> groupDelMember(@Body GroupMemberDelParam param);

    /**
     * groupDetail has two overloads, as contactDetail does: SessionAndIdParam here and
     * SessionAndThirdPartyParam below.
     */
    @POST("groupDetail")
    Call<GroupDetailResult> groupDetail(@Body SessionAndIdParam param);

    @POST("groupDetail")
    Call<GroupDetailResult> groupDetail(@Body SessionAndThirdPartyParam param);

    /**
     * Same body and reply as the first groupDetail overload, on its own path.
     */
    @POST("groupDetailHomepage")
    Call<GroupDetailResult> groupDetailHomepage(@Body SessionAndIdParam param);

    /**
     * groupIndex is declared three times, taking SearchParam here and SessionIdParam and
     * GroupListIndexParam below; the body sent depends on the argument's static type.
     */
    @POST("groupIndex")
    Call<GroupListResult> groupIndex(@Body SearchParam param);

    @POST("groupIndex")
    Call<GroupListResult> groupIndex(@Body SessionIdParam param);

    @POST("groupIndex")
    Call<GroupListResult> groupIndex(@Body GroupListIndexParam param);

    /**
     * groupIndexAll is overloaded: SessionParam here, OffsetParam below.
     */
    @POST("groupIndexAll")
    Call<GroupListResult> groupIndexAll(@Body SessionParam param);

    @POST("groupIndexAll")
    Call<GroupListResult> groupIndexAll(@Body OffsetParam param);

    /**
     * GroupInfoParam is shared with groupInfoFindOne.
     */
    @POST("groupInfoDelete")
    Call<StatusResult> groupInfoDelete(@Body GroupInfoParam param);

    @POST("groupInfoFindOne")
    Call<GroupInfoDetailsResult> groupInfoFindOne(@Body GroupInfoParam param);

    @POST("groupInfoList")
    Call<GroupInfoListResult> groupInfoList(@Body GroupIdParam param);

    /**
     * GroupInfoCreateParam is imported from a result package, not a param package.
     */
    @POST("groupInfoSave")
    Call<GroupInfoCreateResult> groupInfoSave(@Body GroupInfoCreateParam param);

    /**
     * SessionAndIdParam body, parsed as GroupMemberResult.
     */
    @POST("groupMembers")
    Call<GroupMemberResult> groupMembers(@Body SessionAndIdParam param);

    @POST("groupMute")
    Call<EmptyResult> groupMute(@Body GroupMuteParam param);

    @POST("groupQuit")
    Call<EmptyResult> groupQuit(@Body SessionAndGroupIdParam param);

    /**
     * GroupRecommendParam is taken by no other method here.
     */
    @POST("groupRecommend")
    Call<GroupListResult> groupRecommend(@Body GroupRecommendParam param);

    /**
     * GroupCreateParam and GroupCreateStatusResult appear only in this method.
     */
    @POST("groupSave")
    Call<GroupCreateStatusResult> groupSave(@Body GroupCreateParam param);

    @POST("groupType")
    Call<GroupTypeResult> groupType(@Body SessionParam param);

    @POST("groupUpdateTotal")
    Call<GroupUpdateTotalResult> groupUpdateTotal(@Body GroupIdParam param);

    /**
     * HomepageEntryParam and HomepageEntryResult appear only in this method.
     */
    @POST("homepageEntry")
    Call<HomepageEntryResult> homepageEntry(@Body HomepageEntryParam param);

    @POST("homepageSettings")
    Call<ClientSettingResult> homepageSettings(@Body SessionParam param);

    /**
     * info_search and infoEntry both send InfoParam and read InfoListResult.
     */
    @POST("info_search")
    Call<InfoListResult> info_search(@Body InfoParam param);

    /**
     * ArticleInfoParam is the body of infoCollectAdd, infoCollectDelete and infoDelete.
     */
    @POST("infoCollectAdd")
    Call<InfoCollectResult> infoCollectAdd(@Body ArticleInfoParam param);

    @POST("infoCollectDelete")
    Call<StatusResult> infoCollectDelete(@Body ArticleInfoParam param);

    @POST("infoCollectList")
    Call<InfoCollectListResult> infoCollectList(@Body OffsetParam param);

    /**
     * CommentParam, singular, is taken by no other method here; starsComment sends CommentsParam.
     */
    @POST("infoComment")
    Call<EmptyResult> infoComment(@Body CommentParam param);

    @POST("infoDelete")
    Call<StatusResult> infoDelete(@Body ArticleInfoParam param);

    @POST("infoEntry")
    Call<InfoListResult> infoEntry(@Body InfoParam param);

    /**
     * infoFavour, infoLikeIt, infoOutline, infoPlaintxt and infoShare all send SessionAndIdParam,
     * each to its own path and result type.
     */
    @POST("infoFavour")
    Call<FavourResult> infoFavour(@Body SessionAndIdParam param);

    /**
     * SessionIdAndTagParam is taken by no other method here; the reply class is InfoImaResult.
     */
    @POST("infoImg")
    Call<InfoImaResult> infoImg(@Body SessionIdAndTagParam param);

    @POST("infoLikeIt")
    Call<EmptyResult> infoLikeIt(@Body SessionAndIdParam param);

    @POST("infoOutline")
    Call<InfoOutlineResult> infoOutline(@Body SessionAndIdParam param);

    /**
     * The reply class is SpeekResult.
     */
    @POST("infoPlaintxt")
    Call<SpeekResult> infoPlaintxt(@Body SessionAndIdParam param);

    /**
     * infoReplyComment and infoReplyMoreReply send InfoReplyParam but read the moment reply result
     * types.
     */
    @POST("infoReplyComment")
    Call<MomentSaveReplyResult> infoReplyComment(@Body InfoReplyParam param);

    /**
     * ReplyParam is also the body of momentDeleteReply and questionReplyLike.
     */
    @POST("infoReplyDeleteReply")
    Call<StatusResult> infoReplyDeleteReply(@Body ReplyParam param);

    @POST("infoReplyMoreReply")
    Call<MomentMoreReplyResult> infoReplyMoreReply(@Body InfoReplyParam param);

    /**
     * NewsCreateParam is taken by no other method here.
     */
    @POST("infoSaveInfo")
    Call<StatusResult> infoSaveInfo(@Body NewsCreateParam param);

    @POST("infoShare")
    Call<ShareResult> infoShare(@Body SessionAndIdParam param);

    @POST("instantMessageSettings")
    Call<ClientSettingResult> instantMessageSettings(@Body SessionParam param);

    /**
     * InstitutionRequestBean and InstitutionListResult, both civil beans, appear only in this
     * method.
     */
    @POST("institution_index")
    Call<InstitutionListResult> institution_index(@Body InstitutionRequestBean param);

    @POST("interactEntry")
    Call<InteractResult> interactEntry(@Body SessionParam param);

    /**
     * ReportReplyParam is also the body of reportReply.
     */
    @POST("lawReply")
    Call<EmptyResult> lawReply(@Body ReportReplyParam param);

    /**
     * legalAdvisers and psychologists both send OffsetParam and read LegalAdvisersResult.
     */
    @POST("legalAdvisers")
    Call<LegalAdvisersResult> legalAdvisers(@Body OffsetParam param);

    /**
     * WeatherResult comes from the homepage bean package.
     */
    @POST("local_weather")
    Call<WeatherResult> local_weather(@Body SessionParam param);

    /**
     * login, logout and quickLogin all read LoginResult; logout sends a SessionParam.
     */
    @POST("login")
    Call<LoginResult> login(@Body LoginParam param);

    @POST("logout")
    Call<LoginResult> logout(@Body SessionParam param);

    /**
     * LuckNotifyParam and LuckNotifyResult appear only in this method.
     */
    @POST("luckDrawNotify")
    Call<LuckNotifyResult> luckDrawNotify(@Body LuckNotifyParam param);

    @POST("magazineMore")
    Call<MagazineResult> magazineMore(@Body MagazineParam param);

    @POST("messagePost")
    Call<MessageResult> messagePost(@Body OffsetParam param);

    /**
     * ModifyInfoParam is also the body of regionTouristModify.
     */
    @POST("modifyInfo")
    Call<EmptyResult> modifyInfo(@Body ModifyInfoParam param);

    @POST("momentBlock")
    Call<EmptyResult> momentBlock(@Body MomentBlockParam param);

    /**
     * MomentCollectParam is shared with momentSticky.
     */
    @POST("momentCollected")
    Call<EmptyResult> momentCollected(@Body MomentCollectParam param);

    /**
     * MomentParam is the body of momentDelete, momentFavour, momentFindOne, momentMoreReply and
     * store_momentDelete.
     */
    @POST("momentDelete")
    Call<StatusResult> momentDelete(@Body MomentParam param);

    @POST("momentDeleteReply")
    Call<StatusResult> momentDeleteReply(@Body ReplyParam param);

    @POST("momentFavour")
    Call<MomentFavourResult> momentFavour(@Body MomentParam param);

    @POST("momentFindOne")
    Call<MomentResult> momentFindOne(@Body MomentParam param);

    /**
     * GroupOffsetParam is shared with store_moments and surveyList.
     */
    @POST("momentList")
    Call<MomentListResult> momentList(@Body GroupOffsetParam param);

    /**
     * Reads FavorListResult, as qa_like_list and residentDiscuss_like_list do.
     */
    @POST("momentMoreFavourList")
    Call<FavorListResult> momentMoreFavourList(@Body MomentFavorListParam param);

    @POST("momentMoreReply")
    Call<MomentMoreReplyResult> momentMoreReply(@Body MomentParam param);

    /**
     * MomentSaveParams and MomentSaveResult are reused by store_momentSave.
     */
    @POST("momentSave")
    Call<MomentSaveResult> momentSave(@Body MomentSaveParams param);

    /**
     * MomentSaveReplyResult is also the reply of infoReplyComment.
     */
    @POST("momentSaveReply")
    Call<MomentSaveReplyResult> momentSaveReply(@Body MomentReplyParam param);

    @POST("momentSticky")
    Call<EmptyResult> momentSticky(@Body MomentCollectParam param);

    @POST("momentTags")
    Call<MomentTagsResult> momentTags(@Body SessionParam param);

    /**
     * MyPointParam body, parsed as MypointsListResult.
     */
    @POST("myPoint")
    Call<MypointsListResult> myPoint(@Body MyPointParam param);

    /**
     * Same SearchInfoParam and PolicyAdviceListResult pair as policyLocal and policyPosed.
     */
    @POST("myRegion")
    Call<PolicyAdviceListResult> myRegion(@Body SearchInfoParam param);

    /**
     * myselfComment, myselfLikes and myselfRelated send OffsetParam and each reads its own result
     * type.
     */
    @POST("myselfComment")
    Call<CommentResult> myselfComment(@Body OffsetParam param);

    @POST("myselfLikes")
    Call<LikeResult> myselfLikes(@Body OffsetParam param);

    @POST("myselfRelated")
    Call<RelatedResult> myselfRelated(@Body OffsetParam param);

    /**
     * NoticeMgrCreateParam is taken by no other method here.
     */
    @POST("noticeMgrCreate")
    Call<EmptyResult> noticeMgrCreate(@Body NoticeMgrCreateParam param);

    @POST("noticeMgrList")
    Call<NoticeMgrResult> noticeMgrList(@Body OffsetParam param);

    /**
     * TaskTargetResult is shared with taskMgrTarget; both send SessionParam.
     */
    @POST("noticeMgrTarget")
    Call<TaskTargetResult> noticeMgrTarget(@Body SessionParam param);

    @POST("noticeMore")
    Call<NoticeResult> noticeMore(@Body NoticesParam param);

    /**
     * PassNewAcceptParam is taken by no other method here; pswAccept sends PasswordAcceptParam.
     */
    @POST("passNewAccept")
    Call<EmptyResult> passNewAccept(@Body PassNewAcceptParam param);

    /**
     * TaskLocationParam is shared with taskLocations.
     */
    @POST("patrolStart")
    Call<PatrolStartResult> patrolStart(@Body TaskLocationParam param);

    @POST("patrolStop")
    Call<EmptyResult> patrolStop(@Body SessionAndIdParam param);

    @POST("phonePublic")
    Call<EmptyResult> phonePublic(@Body PhonePublicParam param);

    /**
     * policyEventFindOne, policyFindOne and questionFindOne all read QuestionResultDetail.
     */
    @POST("policyEventFindOne")
    Call<QuestionResultDetail> policyEventFindOne(@Body SessionAndIdParam param);

    @POST("policyFindOne")
    Call<QuestionResultDetail> policyFindOne(@Body SessionAndIdParam param);

    @POST("policyLocal")
    Call<PolicyAdviceListResult> policyLocal(@Body SearchInfoParam param);

    @POST("policyPosed")
    Call<PolicyAdviceListResult> policyPosed(@Body SearchInfoParam param);

    @POST("policyReply")
    Call<EmptyResult> policyReply(@Body PolicyReplyParam param);

    /**
     * Same PolicySaveParam as community_legal_question_save.
     */
    @POST("policySave")
    Call<EmptyResult> policySave(@Body PolicySaveParam param);

    @POST("policySettings")
    Call<ClientSettingResult> policySettings(@Body SessionParam param);

    /**
     * TokenParam is taken by no other method here.
     */
    @POST("postPushToken")
    Call<EmptyResult> postPushToken(@Body TokenParam param);

    @POST("postRecord")
    Call<EmptyResult> postRecord(@Body ConflictRecordAddParam param);

    /**
     * ProductDeleteParam is also the body of productDetail; this call's reply is a raw BaseResult.
     */
    @POST("productDelete")
    Call<BaseResult> productDelete(@Body ProductDeleteParam param);

    /**
     * The reply class is spelled ProductDetaliResult.
     */
    @POST("productDetail")
    Call<ProductDetaliResult> productDetail(@Body ProductDeleteParam param);

    @POST("productList")
    Call<ProductListResult> productList(@Body ProductListParam param);

    /**
     * ProductPublishParam is shared with clickContact; this call's reply is a raw BaseResult.
     */
    @POST("productPublish")
    Call<BaseResult> productPublish(@Body ProductPublishParam param);

    @POST("pswAccept")
    Call<EmptyResult> pswAccept(@Body PasswordAcceptParam param);

    /**
     * Reads the same MentalityEntryResult as community_legal, but from a SessionParam body.
     */
    @POST("psychological")
    Call<MentalityEntryResult> psychological(@Body SessionParam param);

    @POST("psychologists")
    Call<LegalAdvisersResult> psychologists(@Body OffsetParam param);

    @POST("pushVoiceToggle")
    Call<EmptyResult> pushVoiceToggle(@Body SessionParam param);

    @POST("qa_comment_list")
    Call<QaCommentListResult> qa_comment_list(@Body QuestionListParam param);

    /**
     * Uses the net.param QaListRequestBean and net.result QaContentTypeResult; qa_contentTypes
     * uses the baishi classes with the same simple names.
     */
    @POST("qa_config")
    Call<QaContentTypeResult> qa_config(@Body QaListRequestBean param);

    /**
     * Full class names are needed here because the simple names QaContentTypeResult and
     * QaListRequestBean are already imported from other packages.
     */
    @POST("qa_contentTypes")
    Call<com.renrevia.app.folk.common.baishi.bean.QaContentTypeResult> qa_contentTypes(@Body com.renrevia.app.folk.common.baishi.bean.QaListRequestBean param);

    @POST("qa_create")
    Call<EmptyResult> qa_create(@Body QaCreateRequestBean param);

    @POST("qa_detail")
    Call<QaDetailResult> qa_detail(@Body SessionAndIdParam param);

    @POST("qa_like")
    Call<EmptyResult> qa_like(@Body SessionAndIdParam param);

    /**
     * SessionIdOffsetParam is shared with residentDiscuss_like_list.
     */
    @POST("qa_like_list")
    Call<FavorListResult> qa_like_list(@Body SessionIdOffsetParam param);

    /**
     * Sends the baishi QaListRequestBean, as qa_contentTypes does.
     */
    @POST("qa_list")
    Call<QaListResult> qa_list(@Body com.renrevia.app.folk.common.baishi.bean.QaListRequestBean param);

    /**
     * qa_reply_create and qa_subReply_create share QaReplyCreateRequestBean and QaSaveReplyResult.
     */
    @POST("qa_reply_create")
    Call<QaSaveReplyResult> qa_reply_create(@Body QaReplyCreateRequestBean param);

    /**
     * qa_reply_list and qa_subReply_list both read QaReplyListResult but take different request
     * beans.
     */
    @POST("qa_reply_list")
    Call<QaReplyListResult> qa_reply_list(@Body QaReplyListRequestBean param);

    @POST("qa_subReply_create")
    Call<QaSaveReplyResult> qa_subReply_create(@Body QaReplyCreateRequestBean param);

    @POST("qa_subReply_list")
    Call<QaReplyListResult> qa_subReply_list(@Body QaSubReplyListRequestBean param);

    @POST("questionChildReply")
    Call<QuestionReplyChildResult> questionChildReply(@Body QuestionChildReplyParam param);

    @POST("questionDelete")
    Call<StatusResult> questionDelete(@Body QuestionParam param);

    @POST("questionDeleteReply")
    Call<StatusResult> questionDeleteReply(@Body QuestionDelReplyParam param);

    @POST("questionFindOne")
    Call<QuestionResultDetail> questionFindOne(@Body QuestionParam param);

    /**
     * QuestionSearchParam is the body of questionFromGroup, questionPosed and the second
     * questionReceived overload.
     */
    @POST("questionFromGroup")
    Call<GroupQuestionResult> questionFromGroup(@Body QuestionSearchParam param);

    /**
     * questionList is overloaded: GroupIdParam here and the workstation QuestionListRequestBean
     * below.
     */
    @POST("questionList")
    Call<GroupQuestionResult> questionList(@Body GroupIdParam param);

    @POST("questionList")
    Call<GroupQuestionResult> questionList(@Body QuestionListRequestBean param);

    @POST("questionPosed")
    Call<GroupQuestionResult> questionPosed(@Body QuestionSearchParam param);

    /**
     * questionQuickCreat and questionSave share QuestionCreateParam and GroupQuestionCreateResult.
     */
    @POST("questionQuickCreat")
    Call<GroupQuestionCreateResult> questionQuickCreat(@Body QuestionCreateParam param);

    /**
     * questionReceived is overloaded: OffsetParam here and QuestionSearchParam below.
     */
    @POST("questionReceived")
    Call<GroupQuestionResult> questionReceived(@Body OffsetParam param);

    @POST("questionReceived")
    Call<GroupQuestionResult> questionReceived(@Body QuestionSearchParam param);

    @POST("questionReply")
    Call<GroupQuestionReplyResult> questionReply(@Body QuestionReplyParam param);

    @POST("questionReplyLike")
    Call<EmptyResult> questionReplyLike(@Body ReplyParam param);

    @POST("questionReplyList")
    Call<QuestionReplyListResult> questionReplyList(@Body QuestionListParam param);

    @POST("questionSave")
    Call<GroupQuestionCreateResult> questionSave(@Body QuestionCreateParam param);

    /**
     * QuickLoginParam comes from the user param package.
     */
    @POST("quickLogin")
    Call<LoginResult> quickLogin(@Body QuickLoginParam param);

    /**
     * RegionDetailResult is the reply of six region calls that take four different body classes.
     */
    @POST("regionChangeToHome")
    Call<RegionDetailResult> regionChangeToHome(@Body SessionIdParam param);

    @POST("regionDetail")
    Call<RegionDetailResult> regionDetail(@Body SessionIdParam param);

    @POST("regionSearch")
    Call<RegionDetailResult> regionSearch(@Body RegionSearchParam param);

    @POST("regionTouristGet")
    Call<RegionDetailResult> regionTouristGet(@Body SessionParam param);

    @POST("regionTouristModify")
    Call<EmptyResult> regionTouristModify(@Body ModifyInfoParam param);

    /**
     * RegistParam is taken by no other method here.
     */
    @POST("register")
    Call<EmptyResult> register(@Body RegistParam param);

    /**
     * RelativesAddParam and RelativesDeleteParam come from the friend param package.
     */
    @POST("relativesAdd")
    Call<StatusResult> relativesAdd(@Body RelativesAddParam param);

    @POST("relativesDelete")
    Call<StatusResult> relativesDelete(@Body RelativesDeleteParam param);

    @POST("relativesList")
    Call<RelativesListResult> relativesList(@Body SessionParam param);

    @POST("relativesRescueList")
    Call<RescueListResult> relativesRescueList(@Body OffsetParam param);

    /**
     * Spelled removeAllMessge in both path and method name.
     */
    @POST("removeAllMessge")
    Call<EmptyResult> removeAllMessge(@Body SessionParam param);

    /**
     * removeMessage and removeSystemMessage send the same SessionAndIdParam to different paths.
     */
    @POST("removeMessage")
    Call<EmptyResult> removeMessage(@Body SessionAndIdParam param);

    @POST("removeSystemMessage")
    Call<EmptyResult> removeSystemMessage(@Body SessionAndIdParam param);

    @POST("reportReply")
    Call<EmptyResult> reportReply(@Body ReportReplyParam param);

    @POST("reportSave")
    Call<EmptyResult> reportSave(@Body ReportSaveParam param);

    /**
     * The body class is spelled RescuParam.
     */
    @POST("rescueAlarm")
    Call<RescueResult> rescueAlarm(@Body RescuParam param);

    @POST("rescueFindOnePolice")
    Call<RescuePoliceResult> rescueFindOnePolice(@Body SessionAndIdParam param);

    @POST("rescueInfo")
    Call<RescueInfoResult> rescueInfo(@Body RescueInfoParam param);

    /**
     * residentDelete, residentInvite and residentSubmit all read SuccessResult.
     */
    @POST("residentDelete")
    Call<SuccessResult> residentDelete(@Body ResidentReportParam param);

    @POST("residentDiscuss_like_list")
    Call<FavorListResult> residentDiscuss_like_list(@Body SessionIdOffsetParam param);

    @POST("residentInvite")
    Call<SuccessResult> residentInvite(@Body SessionParam param);

    @POST("residentList")
    Call<ResidentListResult> residentList(@Body OffsetParam param);

    @POST("residentSubmit")
    Call<SuccessResult> residentSubmit(@Body ResidentParam param);

    /**
     * resionIndex and resionSubsidiary both send SissionIdAndParentIdParam and read
     * RegionDetailResult.
     */
    @POST("resionIndex")
    Call<RegionDetailResult> resionIndex(@Body SissionIdAndParentIdParam param);

    @POST("resionSubsidiary")
    Call<RegionDetailResult> resionSubsidiary(@Body SissionIdAndParentIdParam param);

    @POST("respRescue")
    Call<EmptyResult> respRescue(@Body RespRescueParam param);

    /**
     * RecallResignRequestBean, from the workstation beans, is taken by no other method here.
     */
    @POST("revoke")
    Call<EmptyResult> revoke(@Body RecallResignRequestBean param);

    @POST("saveEventAssign")
    Call<EmptyResult> saveEventAssign(@Body SaveEventAssignRequestBean param);

    @POST("saveNotarial")
    Call<EmptyResult> saveNotarial(@Body NotarialParam param);

    @POST("saveRead")
    Call<EmptyResult> saveRead(@Body SaveReadRequestBean param);

    /**
     * SearchRequestBean and SearchResult, both workstation beans, appear only in this method.
     */
    @POST("searchMember")
    Call<SearchResult> searchMember(@Body SearchRequestBean param);

    @POST("selfGoverndetail")
    Call<SelfGovernDetailResult> selfGoverndetail(@Body SelfGovernDetailParam param);

    /**
     * OffsetAndSizeParam is taken by no other method here.
     */
    @POST("selfGovernList")
    Call<SelfGovernListResult> selfGovernList(@Body OffsetAndSizeParam param);

    /**
     * Typed BaseResult<PersonOptionsDataBean>, with UserParam as the body.
     */
    @POST("settingOptions")
    Call<BaseResult<PersonOptionsDataBean>> settingOptions(@Body UserParam param);

    @POST("signGps")
    Call<LocationSignResult> signGps(@Body SignGpsParam param);

    @POST("signMonth")
    Call<SignMonthResult> signMonth(@Body SignMonthParam param);

    @POST("signStart")
    Call<SignResult> signStart(@Body SessionIdParam param);

    @POST("starsComment")
    Call<EmptyResult> starsComment(@Body CommentsParam param);

    @POST("store_comment_list")
    Call<CommentListResult> store_comment_list(@Body CommentListRequestBean param);

    @POST("store_list")
    Call<FoundationListResult> store_list(@Body FoundationOrgParam param);

    /**
     * Same MomentParam body as momentDelete, sent to the store path.
     */
    @POST("store_momentDelete")
    Call<StatusResult> store_momentDelete(@Body MomentParam param);

    /**
     * Reads MomentListNewResult, while momentList reads MomentListResult from the same
     * GroupOffsetParam body.
     */
    @POST("store_moments")
    Call<MomentListNewResult> store_moments(@Body GroupOffsetParam param);

    @POST("store_momentSave")
    Call<MomentSaveResult> store_momentSave(@Body MomentSaveParams param);

    @POST("store_myStore")
    Call<FoundationListResult> store_myStore(@Body FoundationOrgParam param);

    @POST("store_starsComment")
    Call<CommentListResult> store_starsComment(@Body CommentCreateRequestBean param);

    @POST("superiorDetail")
    Call<SuperiorDetailsResult> superiorDetail(@Body SessionParam param);

    @POST("superiorIndex")
    Call<SuperiorListResult> superiorIndex(@Body SuperiorParam param);

    /**
     * superiorMoments and superiorQuesions both send UserParam.
     */
    @POST("superiorMoments")
    Call<SuperiorMomentsResult> superiorMoments(@Body UserParam param);

    @POST("superiorQuesions")
    Call<SuperiorQuestionsResult> superiorQuesions(@Body UserParam param);

    /**
     * surveyAvailable, surveyHistroyList and surveyList all read SurveyListResult from three
     * different bodies.
     */
    @POST("surveyAvailable")
    Call<SurveyListResult> surveyAvailable(@Body SuveyWSRequestBean param);

    @POST("surveyCollected")
    Call<EmptyResult> surveyCollected(@Body SurveyCollectParam param);

    @POST("surveyCreate")
    Call<BaseResult<BaseData>> surveyCreate(@Body VoteCreateParam param);

    /**
     * SurveyParam is shared with surveyFindOne.
     */
    @POST("surveyDelete")
    Call<StatusResult> surveyDelete(@Body SurveyParam param);

    /**
     * surveyDetail and surveyQuestionHistoryDetail share SurveyQuestionParam and
     * SurveyQuestionResult.
     */
    @POST("surveyDetail")
    Call<SurveyQuestionResult> surveyDetail(@Body SurveyQuestionParam param);

    @POST("surveyFindOne")
    Call<SurveyResult> surveyFindOne(@Body SurveyParam param);

    @POST("surveyHistroyList")
    Call<SurveyListResult> surveyHistroyList(@Body OffsetParam param);

    @POST("surveyList")
    Call<SurveyListResult> surveyList(@Body GroupOffsetParam param);

    @POST("surveyQuestionHistoryDetail")
    Call<SurveyQuestionResult> surveyQuestionHistoryDetail(@Body SurveyQuestionParam param);

    /**
     * surveySubmit and surveyVoteSubmit send the same SubmitSurveyParam to different paths.
     */
    @POST("surveySubmit")
    Call<BaseResult<BaseData>> surveySubmit(@Body SubmitSurveyParam param);

    @POST("surveyVoteSubmit")
    Call<BaseResult<BaseData>> surveyVoteSubmit(@Body SubmitSurveyParam param);

    @POST("tagDeleteUserTag")
    Call<StatusResult> tagDeleteUserTag(@Body NewsTagsParam param);

    @POST("tagList")
    Call<TagListResult> tagList(@Body SessionParam param);

    /**
     * NewsTagParam, singular, is a different class from the NewsTagsParam that tagDeleteUserTag
     * sends.
     */
    @POST("tagSaveUserTag")
    Call<StatusResult> tagSaveUserTag(@Body NewsTagParam param);

    /**
     * taskDetail and taskDetails are separate paths with the same body and reply types.
     */
    @POST("taskDetail")
    Call<TaskDetailResult> taskDetail(@Body SessionAndIdParam param);

    @POST("taskDetails")
    Call<TaskDetailResult> taskDetails(@Body SessionAndIdParam param);

    /**
     * SessionAndTaskIdParam is the body of six task calls: taskGetReport, taskMgrAction,
     * taskMgrFinish, taskMgrReport, taskPatrolList and taskReport.
     */
    @POST("taskGetReport")
    Call<TaskReportResult> taskGetReport(@Body SessionAndTaskIdParam param);

    @POST("taskIndex")
    Call<TaskIndexResult> taskIndex(@Body SessionIdParam param);

    /**
     * TaskListParam is shared with taskMgrList.
     */
    @POST("taskList")
    Call<TaskListResult> taskList(@Body TaskListParam param);

    @POST("taskLocations")
    Call<TaskLocationResult> taskLocations(@Body TaskLocationParam param);

    @POST("taskMgrAction")
    Call<TaskMgrActionResult> taskMgrAction(@Body SessionAndTaskIdParam param);

    /**
     * taskMgrCreate and taskMgrVoiceCreate send the same TaskMgrCreateParam.
     */
    @POST("taskMgrCreate")
    Call<EmptyResult> taskMgrCreate(@Body TaskMgrCreateParam param);

    @POST("taskMgrDetails")
    Call<TaskMgrDetailsResult> taskMgrDetails(@Body SessionAndIdParam param);

    @POST("taskMgrFinish")
    Call<EmptyResult> taskMgrFinish(@Body SessionAndTaskIdParam param);

    @POST("taskMgrList")
    Call<TaskMgrListResult> taskMgrList(@Body TaskListParam param);

    @POST("taskMgrPatrolList")
    Call<TraceMgrListResult> taskMgrPatrolList(@Body PatrolParam param);

    @POST("taskMgrReport")
    Call<TaskMgrReportResult> taskMgrReport(@Body SessionAndTaskIdParam param);

    /**
     * TaskReportParam is shared with taskPost.
     */
    @POST("taskMgrReportPost")
    Call<EmptyResult> taskMgrReportPost(@Body TaskReportParam param);

    @POST("taskMgrTarget")
    Call<TaskTargetResult> taskMgrTarget(@Body SessionParam param);

    @POST("taskMgrVoiceCreate")
    Call<EmptyResult> taskMgrVoiceCreate(@Body TaskMgrCreateParam param);

    /**
     * Reads TraceListResult, while taskMgrPatrolList reads TraceMgrListResult.
     */
    @POST("taskPatrolList")
    Call<TraceListResult> taskPatrolList(@Body SessionAndTaskIdParam param);

    @POST("taskPost")
    Call<EmptyResult> taskPost(@Body TaskReportParam param);

    /**
     * The reply class is spelled TaskResponResult.
     */
    @POST("taskReport")
    Call<TaskResponResult> taskReport(@Body SessionAndTaskIdParam param);

    @POST("taskUpdate")
    Call<EmptyResult> taskUpdate(@Body TaskStatusParam param);

    @POST("traceComment")
    Call<EmptyResult> traceComment(@Body TraceCommentParam param);

    /**
     * TraceListParam and TraceQuestionListResult appear only in this method.
     */
    @POST("traceList")
    Call<TraceQuestionListResult> traceList(@Body TraceListParam param);

    @POST("typeInfo")
    Call<TypeInfoResult> typeInfo(@Body SessionIdParam param);

    @POST("unreadMsg")
    Call<MessageUnreadResult> unreadMsg(@Body SessionParam param);

    @POST("updateMsg")
    Call<MessageUpdateResult> updateMsg(@Body SessionAndIdParam param);

    /**
     * As in faceDetect, the MultipartBody.Part carries its own name, so only the description part
     * is named in the annotation; the data comes back as UpFile.DataBean.
     */
    @Multipart
    @POST("uploadFile")
    Call<BaseResult<UpFile.DataBean>> uploadFile(@Part("description") RequestBody description, @Part MultipartBody.Part part);

    @POST("uploadPaymentQRcode")
    Call<BaseResult> uploadPaymentQRcode(@Body QRcodeUplodeParam param);

    /**
     * userFavourates and userPosted both send CategoryParam and read InfoPublishResult.
     */
    @POST("userFavourates")
    Call<InfoPublishResult> userFavourates(@Body CategoryParam param);

    @POST("userFeedBack")
    Call<EmptyResult> userFeedBack(@Body UserFeedBackParam param);

    @POST("userPosted")
    Call<InfoPublishResult> userPosted(@Body CategoryParam param);

    @POST("villageBriefUpdate")
    Call<EmptyResult> villageBriefUpdate(@Body VillageBriefUpdateParam param);

    /**
     * villageEntry2 and villageIndex both send SessionParam but read different result types.
     */
    @POST("villageEntry2")
    Call<VillageEntryResult> villageEntry2(@Body SessionParam param);

    @POST("villageImageUpload")
    Call<EmptyResult> villageImageUpload(@Body VillageImageUploadParam param);

    @POST("villageIndex")
    Call<VillageOverviewResult> villageIndex(@Body SessionParam param);

    /**
     * villageMoments sends OffsetParam and villageMomentsMore sends SearchParam; both read
     * VillageMomentsResult.
     */
    @POST("villageMoments")
    Call<VillageMomentsResult> villageMoments(@Body OffsetParam param);

    @POST("villageMomentsMore")
    Call<VillageMomentsResult> villageMomentsMore(@Body SearchParam param);

    /**
     * Reads the net.result QaContentTypeResult, the same class qa_config returns.
     */
    @POST("workbench_remind_type")
    Call<QaContentTypeResult> workbench_remind_type(@Body SessionParam param);
}
