/*
 * Links the app to a classroom room server over a WebSocket, turning its JSON messages into Rx
 * streams and back. Every request builds a JsonObject tagged with message_type and passes through
 * sendJson, which merges the extra parameters, then sendRequest to the socket. Incoming text
 * enters onMessage, which dispatches it at once or, under a signal delay, queues chosen types for
 * a 150 ms timer to release later. dispatchMessage builds the model for the type's listener entry
 * and calls its callback, while the getters create and cache one stream per type. A heartbeat runs
 * while connected; release completes subjects and stops timers.
 */
package app.core2;

import android.text.TextUtils;

import app.bridge.AbstractSocketClient;
import app.bridge.ViewBridge;
import app.classroom.model.AnswerSubmit;
import app.classroom.model.AttentionEndMessage;
import app.classroom.model.AwardRecord;
import app.classroom.model.AwardSummary;
import app.classroom.model.BaseModel;
import app.classroom.model.CategoryListModel;
import app.classroom.model.ChatServer;
import app.classroom.model.ClassStatus;
import app.classroom.model.Document;
import app.model2.FromUserMessage;
import app.classroom.model.GroupNotice;
import app.classroom.model.InteractionAwardModel;
import app.classroom.model.ListStatsModel;
import app.classroom.model.LotteryInfo;
import app.classroom.model.LotteryResult;
import app.classroom.model.LowAttentionReport;
import app.classroom.model.MediaModel;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.MediaPublishRequest;
import app.classroom.model.MessageStatus;
import app.classroom.model.MirrorConfig;
import app.classroom.model.MirrorUserLists;
import app.classroom.model.NameCountModel;
import app.classroom.model.ParticipantInfo;
import app.classroom.model.PresenterMessage;
import app.classroom.model.ContactModel;
import app.classroom.model.ViewerStats;
import app.classroom.model.AnswerStats;
import app.classroom.model.AnswerSubmit;
import app.classroom.model.AnswerSubmitMessage;
import app.classroom.model.LiveStateModel;
import app.classroom.model.QuizItem;
import app.classroom.model.QuizStatus;
import app.classroom.model.RecordModel;
import app.classroom.model.RollCallResult;
import app.classroom.model.RoomPageModel;
import app.classroom.model.ScoreMessage;
import app.classroom.model.SelectUserMessage;
import app.classroom.model.SpeakRequest;
import app.classroom.model.SurveyAnswerList;
import app.classroom.model.SwitchModel;
import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.UserModel;
import app.classroom.model.ViewStateModel;
import app.model2.BaseMessage;
import app.model2.BasicRecord;
import app.model2.BlockedUserListMessage;
import app.model2.BlockedUserMessage;
import app.model2.BoolResult;
import app.model2.CallServiceResult;
import app.model2.ClassEndCountdown;
import app.model2.ClassInfoRequest;
import app.model2.ClassTarget;
import app.model2.CommandMessage;
import app.model2.PlayRequestMessage;
import app.model2.SessionMessage;
import app.model2.ContentMessage;
import app.model2.DataMessage;
import app.model2.DefinitionsMessage;
import app.model2.DocExtraMessage;
import app.model2.DocIdMessage;
import app.model2.DocListMessage;
import app.model2.DocPageMessage;
import app.model2.DocPageState;
import app.model2.DocPageSync;
import app.model2.DocPlayMode;
import app.model2.DocPayload;
import app.model2.DurationMessage;
import app.model2.EndTypeMessage;
import app.model2.ErrorCode;
import app.model2.GiftListResult;
import app.model2.GiftMessage;
import app.model2.GiftResult;
import app.model2.GroupCountMessage;
import app.model2.GroupListMessage;
import app.model2.GroupMembers;
import app.model2.LinkSwitchMessage;
import app.model2.RoomStateMessage;
import app.model2.MediaRecordMessage;
import app.model2.MyGiftResult;
import app.model2.StickyMessage;
import app.model2.NotifyMessage;
import app.model2.PageStepMessage;
import app.model2.PaintAuthResult;
import app.model2.PlayStreamMessage;
import app.model2.RepaintRequest;
import app.model2.ResponseCode;
import app.model2.RollCallMessage;
import app.model2.RoomStateMessage;
import app.model2.SendListResult;
import app.model2.ShapeRef;
import app.model2.ShapeUpdate;
import app.model2.SpeakApplyMessage;
import app.model2.SpeakerMessage;
import app.model2.StubRecord;
import app.model2.StatusMessage;
import app.model2.StudentAuthMessage;
import app.model2.SurveyListMessage;
import app.model2.SurveyMedals;
import app.model2.SurveyMessage;
import app.model2.SyncResult;
import app.model2.TextHolder;
import app.model2.TotalCountResult;
import app.model2.UpdateKeysMessage;
import app.model2.MixStreamMessage;
import app.model2.UserInMessage;
import app.model2.UserListMessage;
import app.model2.UserListPage;
import app.model2.UserOutMessage;
import app.model2.UserPageInfo;
import app.model2.UserStateMessage;
import app.model2.WebRtcEvent;
import app.room.LiveConstants;
import app.room.RoomSession;
import app.util2.FlowableUtils;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.MessageFlowableSource;
import app.util.MessageObservableSource;
import app.util.ObservableUtils;
import app.util.RxUtils;
import app.rtc.message.DeviceCommand;
import app.rtc.message.LinkInfoCommand;
import app.rtc.message.LocalLogCommand;
import app.rtc.message.RuntimeInfoCommand;
import command.ReceivedCommand;
import homework.data.HomeworkAttachment;
import homework.data.HomeworkDetailResponse;
import homework.data.HomeworkIdResponse;
import homework.data.HomeworkListResponse;
import homework.data.HomeworkSearchRequest;
import homework.model.HomeworkInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.RoomEnterConfig;
import listener.MessageTypeListener;
import logging.LogReporter;
import model2.Record;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import com.google.gson.reflect.TypeToken;
import io.reactivex.disposables.Disposable;
import websocket.WebSocketClient;
import websocket.WebSocketMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Each stream getter below builds its source the first time it is called and keeps it in a field,
 * so every later call returns that same instance; every request method ends in sendJson, so the
 * extra parameters ride on all of them alike.
 */
public class LPRoomServerClient extends AbstractSocketClient implements ViewBridge {
    /**
     * Returned by getLogTag and put in front of the send and receive lines written to the log
     * reporter.
     */
    private static final String TAG = "LPRoomServer";
    /**
     * Width of the sliding window isBroadcastOverLimit prunes against: 60000 ms is one minute, and
     * a timestamp exactly 60000 ms old still counts because the prune test is a strict
     * greater-than.
     */
    private static final long TIME_WINDOW_MS = 60000L;

    // 消息类型常量
    private static final String USER_COUNT_CHANGE = "user_count_change";
    /**
     * Some types travel both ways: speak_apply_req, speak_apply_res, speak_invite_req,
     * speak_invite_res and the two study_room_tutor_apply types are sent by request methods here
     * and also read back as incoming streams.
     */
    private static final String PAGE_ADD = "page_add";
    private static final String LOCAL_LOG_UPLOAD_REQ = "local_log_upload_req";
    private static final String MESSAGE_SEND_FORBID_ALL = "message_send_forbid_all";
    private static final String H5_RECORDS_ALL_RES = "h5_records_all_res";
    private static final String BLOCKED_USER_LIST_REQ = "blocked_user_list_req";
    private static final String PAGE_DEL_TRIGGER = "page_del_trigger";
    private static final String RUNTIME_INFO_REQ = "runtime_info_req";
    private static final String CLASS_SWITCH_TRIGGER = "class_switch_trigger";
    private static final String H5_RECORDS_ADD = "h5_records_add";
    private static final String BLOCKED_USER_LIST_RES = "blocked_user_list_res";
    private static final String PAGE_DEL = "page_del";
    private static final String RUNTIME_INFO_RES = "runtime_info_res";
    private static final String CLASS_SWITCH = "class_switch";
    private static final String H5_SNAPSHOT_UPDATE = "h5_snapshot_update";
    private static final String BLOCKED_USER_FREE_TRIGGER = "blocked_user_free_trigger";
    private static final String GIFT_SEND = "gift_send";
    private static final String LINK_INFO_REQ = "link_info_req";
    private static final String CLASS_TYPE_CHANGE_TRIGGER = "class_type_change_trigger";
    private static final String STUDY_ROOM_HANG_UP_TRIGGER = "study_room_hang_up_trigger";
    private static final String BLOCKED_USER_FREE_TRIGGER_RES = "blocked_user_free_trigger_res";
    private static final String GIFT_RECEIVE = "gift_receive";
    private static final String LINK_INFO_RES = "link_info_res";
    private static final String STUDENT_PAINT_SWITCH = "student_paint_switch";
    private static final String STUDY_ROOM_HANG_UP = "study_room_hang_up";
    private static final String BLOCKED_USER_FREE_ALL_TRIGGER = "blocked_user_free_all_trigger";
    private static final String MY_GIFT_REQ = "my_gift_req";
    private static final String USER_LINK_SWITCH_TRIGGER = "user_link_switch_trigger";
    private static final String STUDENT_PAINT_SWITCH_TRIGGER = "student_paint_switch_trigger";
    private static final String STUDY_ROOM_TIME_RANK_REQ = "study_room_time_rank_req";
    private static final String BLOCKED_USER_FREE_ALL_TRIGGER_RES = "blocked_user_free_all_trigger_res";
    private static final String MY_GIFT_RES = "my_gift_res";
    private static final String USER_MEDIA_CONTROL_TRIGGER = "user_media_control_trigger";
    private static final String BLOCKED_USER = "blocked_user";
    private static final String STUDY_ROOM_TIME_RANK_RES = "study_room_time_rank_res";
    private static final String USER_ACTIVE_ADD_TRIGGER = "user_active_add_trigger";
    /**
     * Sent every 10 seconds while connected; sendRequest leaves it out of the send log and
     * dispatchMessage sends no warning when it arrives with no listener.
     */
    private static final String HEART_BEAT = "heart_beat";
    private static final String USER_UPDATE_TRIGGER = "user_update_trigger";
    private static final String CLOUD_RECORD_COMMAND_SEND = "cloud_record_command_send";
    private static final String STUDY_ROOM_ACTIVE_USER_STATUS_REQ = "study_room_active_user_status_req";
    private static final String USER_ACTIVE_REMOVE_TRIGGER = "user_active_remove_trigger";
    private static final String MEDIA_PUBLISH_TRIGGER = "media_publish_trigger";
    private static final String USER_UPDATE = "user_update";
    private static final String CLOUD_RECORD_COMMAND_ACCEPT = "cloud_record_command_accept";
    private static final String STUDY_ROOM_ACTIVE_USER_STATUS_RES = "study_room_active_user_status_res";
    private static final String USER_ACTIVE_ADD = "user_active_add";
    private static final String MEDIA_PUBLISH = "media_publish";
    private static final String AV_PLAY_BUFFER_ADD_TRIGGER = "av_play_buffer_add_trigger";
    private static final String RECORD_SHAPE_CLEAN_REQ = "record_shape_clean_req";
    private static final String STUDY_ROOM_CHANGE_TRIGGER = "study_room_change_trigger";
    private static final String USER_ACTIVE_REMOVE = "user_active_remove";
    private static final String MEDIA_PUBLISH_EXT_TRIGGER = "media_publish_ext_trigger";
    private static final String UPLINK_LINK_TYPE_CHANGE_TRIGGER = "uplink_link_type_change_trigger";
    private static final String STUDENT_AUTH_SWITCH = "student_auth_switch";
    private static final String STUDY_ROOM_CHANGE = "study_room_change";
    private static final String USER_ACTIVE_ADD_DENY = "user_active_add_deny";
    private static final String MEDIA_PUBLISH_EXT = "media_publish_ext";
    private static final String DOWNLINK_LINK_TYPE_CHANGE_TRIGGER = "downlink_link_type_change_trigger";
    private static final String STUDENT_AUTH_SWITCH_TRIGGER = "student_auth_switch_trigger";
    private static final String STUDY_ROOM_STATUS_REQ = "study_room_status_req";
    private static final String CLASS_START_TRIGGER = "class_start_trigger";
    private static final String MEDIA_REPUBLISH_TRIGGER = "media_republish_trigger";
    private static final String UDP_UPLINK_SERVER_SWITCH_TRIGGER = "udp_uplink_server_switch_trigger";
    private static final String QUESTION_SEND_REQ = "question_send_req";
    private static final String STUDY_ROOM_STATUS_RES = "study_room_status_res";
    private static final String CLASS_START = "class_start";
    private static final String MEDIA_REPUBLISH = "media_republish";
    private static final String UDP_DOWNLINK_SERVER_SWITCH_TRIGGER = "udp_downlink_server_switch_trigger";
    private static final String QUESTION_SEND_RES = "question_send_res";
    private static final String STUDY_ROOM_TUTOR_APPLY_REQ = "study_room_tutor_apply_req";
    private static final String CLASS_END_TRIGGER = "class_end_trigger";
    private static final String MEDIA_REPUBLISH_EXT = "media_republish_ext";
    private static final String CALL_SERVICE_REQ = "call_service_req";
    private static final String QUESTION_PULL_REQ = "question_pull_req";
    private static final String STUDY_ROOM_TUTOR_APPLY_RES = "study_room_tutor_apply_res";
    private static final String CLASS_END = "class_end";
    private static final String MEDIA_PUBLISH_DENY = "media_publish_deny";
    private static final String CALL_SERVICE_RES = "call_service_res";
    private static final String QUESTION_PULL_RES = "question_pull_res";
    private static final String STUDY_ROOM_TUTOR_START_TRIGGER = "study_room_tutor_start_trigger";
    private static final String NOTICE_CHANGE_TRIGGER = "notice_change_trigger";
    private static final String MEDIA_PUBLISH_EXT_DENY = "media_publish_ext_deny";
    private static final String MOCK_CLEAR_CACHE = "mock_clear_cache";
    private static final String QUESTION_PUB_TRIGGER = "question_pub_trigger";
    private static final String STUDY_ROOM_TUTOR_START = "study_room_tutor_start";
    private static final String NOTICE_CHANGE = "notice_change";
    private static final String MEDIA_REPUBLISH_DENY = "media_republish_deny";
    private static final String ROLL_CALL = "roll_call";
    private static final String QUESTION_PUB = "question_pub";
    private static final String STUDY_ROOM_TUTOR_END_TRIGGER = "study_room_tutor_end_trigger";
    private static final String NOTICE_REQ = "notice_req";
    private static final String MEDIA_REPUBLISH_EXT_DENY = "media_republish_ext_deny";
    private static final String ROLL_CALL_RES = "roll_call_res";
    private static final String QUESTION_SWITCH_FORBID_RES = "question_switch_forbid_res";
    private static final String STUDY_ROOM_TUTOR_END = "study_room_tutor_end";
    private static final String NOTICE_RES = "notice_res";
    private static final String MEDIA_PUBLISH_MIX = "media_publish_mix";
    private static final String ROLL_CALL_TRIGGER = "roll_call_trigger";
    private static final String ANSWER_START_TRIGGER = "answer_start_trigger";
    private static final String STUDY_ROOM_TUTOR_GROUP_REQ = "study_room_tutor_group_req";
    private static final String ATTENTION_DETECTION_START_TRIGGER = "attention_detection_start_trigger";
    private static final String MEDIA_PUBLISH_REQ = "media_publish_req";
    private static final String ROLL_CALL_FINISH = "roll_call_finish";
    private static final String ANSWER_START = "answer_start";
    private static final String STUDY_ROOM_TUTOR_GROUP_RES = "study_room_tutor_group_res";
    private static final String ATTENTION_DETECTION_START = "attention_detection_start";
    private static final String MEDIA_PUBLISH_RES = "media_publish_res";
    private static final String ROLL_CALL_RESULT = "roll_call_result";
    private static final String ANSWER_END_TRIGGER = "answer_end_trigger";
    private static final String STUDY_ROOM_PRIVATE_ROOM_CLOSE = "study_room_private_room_close";
    private static final String ATTENTION_DETECTION_REPORT = "attention_detection_report";
    private static final String MEDIA_UNPUBLISH = "media_unpublish";
    private static final String ROLL_CALL_RESULT_REQ = "roll_call_result_req";
    private static final String ANSWER_END = "answer_end";
    private static final String MIRROR_MODE_SWITCH_ALL_TRIGGER = "mirror_mode_switch_all_trigger";
    private static final String ATTENTION_DETECTION_END = "attention_detection_end";
    private static final String MEDIA_SUBSCRIBE_REQ = "media_subscribe_req";
    private static final String SURVEY_PREV_REQ = "survey_prev_req";
    private static final String ANSWER_UPDATE = "answer_update";
    private static final String MIRROR_MODE_SWITCH_TRIGGER = "mirror_mode_switch_trigger";
    private static final String ATTENTION_DETECTION_ALERT_TRIGGER = "attention_detection_alert_trigger";
    private static final String MEDIA_SUBSCRIBE_RES = "media_subscribe_res";
    private static final String SURVEY_PREV_RES = "survey_prev_res";
    private static final String ANSWER_PULL_REQ = "answer_pull_req";
    private static final String MIRROR_MODE_SWITCH = "mirror_mode_switch";
    private static final String ATTENTION_DETECTION_ALERT = "attention_detection_alert";
    private static final String VIDEO_RESOLUTION_CHANGE = "video_resolution_change";
    private static final String SURVEY_RECEIVE = "survey_receive";
    private static final String ANSWER_PULL_RES = "answer_pull_res";
    private static final String MIRROR_MODE_LIST_REQ = "mirror_mode_list_req";
    private static final String DOC_ALL_REQ = "doc_all_req";
    private static final String SPEAK_APPLY_REQ = "speak_apply_req";
    private static final String SURVEY_ANSWER_SEND = "survey_answer_send";
    private static final String GROUP_INFO_REQ = "group_info_req";
    private static final String MIRROR_MODE_LIST_RES = "mirror_mode_list_res";
    private static final String DOC_ALL_RES = "doc_all_res";
    private static final String SPEAK_APPLY_DENY = "speak_apply_deny";
    private static final String SURVEY_ANSWER_COUNT = "survey_answer_count";
    private static final String GROUP_INFO = "group_info";
    private static final String TRANSFER_CLASS_BEGIN_REQ = "transfer_class_begin_req";
    private static final String HOMEWORK_SYNC_NOTICE = "homework_sync_notice";
    private static final String SPEAK_APPLY_RES = "speak_apply_res";
    private static final String SURVEY_CLOSE_RECEIVE = "survey_close_receive";
    private static final String GROUP_INFO_UPDATE_TRIGGER = "group_info_update_trigger";
    private static final String TRANSFER_CLASS_BEGIN_RES = "transfer_class_begin_res";
    private static final String HOMEWORK_ALL_REQ = "homework_all_req";
    private static final String SPEAK_APPLY_RES_RESULT = "speak_apply_res_result";
    private static final String PRESENTER_CHANGE = "presenter_change";
    private static final String GROUP_INFO_UPDATE = "group_info_update";
    private static final String TRANSFER_CLASS_STATUS_REQ = "transfer_class_status_req";
    private static final String HOMEWORK_ALL_RES = "homework_all_res";
    private static final String MEDIA_REMOTE_CONTROL_TRIGGER = "media_remote_control_trigger";
    private static final String PRESENTER_CLEAR = "presenter_clear";
    private static final String GROUP_MEMBER_UPDATE_TRIGGER = "group_member_update_trigger";
    private static final String TRANSFER_CLASS_STATUS_RES = "transfer_class_status_res";
    private static final String DOC_ATTACH_REQ = "doc_attach_req";
    private static final String MEDIA_REMOTE_CONTROL = "media_remote_control";
    private static final String PRESENTER_CHANGE_TRIGGER = "presenter_change_trigger";
    private static final String GROUP_MEMBER_UPDATE = "group_member_update";
    private static final String TRANSFER_CLASS_END_REQ = "transfer_class_end_req";
    private static final String DOC_ATTACH_RES = "doc_attach_res";
    private static final String MEDIA_REMOTE_CONTROL_DENY = "media_remote_control_deny";
    private static final String QUIZ_START_TRIGGER = "quiz_start_trigger";
    private static final String ROOM_RELOAD = "room_reload";
    private static final String TRANSFER_CLASS_END_RES = "transfer_class_end_res";
    /**
     * sendRequest and onSendFailure spot the login request by a substring search on the serialized
     * text, so any request whose text contains this value is handled as a login.
     */
    private static final String LOGIN_REQ = "login_req";
    private static final String DOC_DETACH_REQ = "doc_detach_req";
    private static final String MEDIA_REMOTE_CONTROL_RES = "media_remote_control_res";
    private static final String QUIZ_START = "quiz_start";
    private static final String WEBRTC_TYPE_CHANGE = "webrtc_type_change";
    private static final String LOGIN_RES = "login_res";
    private static final String DOC_DETACH_RES = "doc_detach_res";
    private static final String SPEAK_INVITE_REQ = "speak_invite_req";
    private static final String QUIZ_END_TRIGGER = "quiz_end_trigger";
    private static final String AWARD_GROUP_REQ = "award_group_req";
    private static final String LOGIN_CONFLICT = "login_conflict";
    private static final String DOC_LIBRARY_LIST_REQ = "doc_library_list_req";
    private static final String SPEAK_INVITE_RES = "speak_invite_res";
    private static final String QUIZ_END = "quiz_end";
    private static final String AWARD_GROUP_RES = "award_group_res";
    private static final String BROADCAST_CACHE_REQ = "broadcast_cache_req";
    private static final String DOC_LIBRARY_LIST_RES = "doc_library_list_res";
    private static final String SHAPE_ALL_REQ = "shape_all_req";
    private static final String QUIZ_SOLUTION_TRIGGER = "quiz_solution_trigger";
    private static final String AWARD_GROUP_INFO_REQ = "award_group_info_req";
    private static final String BROADCAST_CACHE_RES = "broadcast_cache_res";
    private static final String DOC_ADD_TRIGGER = "doc_add_trigger";
    private static final String SHAPE_ALL_RES = "shape_all_res";
    private static final String QUIZ_SOLUTION = "quiz_solution";
    private static final String AWARD_GROUP_INFO_RES = "award_group_info_res";
    private static final String BROADCAST_SEND = "broadcast_send";
    private static final String DOC_ADD = "doc_add";
    private static final String SHAPE_ADD_TRIGGER = "shape_add_trigger";
    private static final String QUIZ_SUBMIT = "quiz_submit";
    private static final String RANDOM_SELECT_RES = "random_select_res";
    private static final String BROADCAST_RECEIVE = "broadcast_receive";
    private static final String HOMEWORK_ADD_TRIGGER = "homework_add_trigger";
    private static final String SHAPE_ADD = "shape_add";
    private static final String QUIZ_SUBMIT_TOSUPER = "quiz_submit_tosuper";
    private static final String STANDARD_LOTTERY_END = "standard_lottery_end";
    private static final String CUSTOMCAST_CACHE_REQ = "customcast_cache_req";
    private static final String HOMEWORK_ADD = "homework_add";
    private static final String SHAPE_DEL_TRIGGER = "shape_del_trigger";
    private static final String PARENT_ROOM_QUIZ_REQ = "parent_room_quiz_req";
    private static final String COMMAND_LOTTERY_BEGIN = "command_lottery_begin";
    private static final String CUSTOMCAST_CACHE_RES = "customcast_cache_res";
    private static final String DOC_DEL_TRIGGER = "doc_del_trigger";
    private static final String SHAPE_DEL = "shape_del";
    private static final String PARENT_ROOM_QUIZ_RES = "parent_room_quiz_res";
    private static final String COMMAND_LOTTERY_HIT_REQ = "command_lottery_hit_req";
    private static final String CUSTOMCAST_SEND = "customcast_send";
    private static final String DOC_DEL = "doc_del";
    private static final String SHAPE_UPDATE_TRIGGER = "shape_update_trigger";
    private static final String QUIZ_REQ = "quiz_req";
    private static final String COMMAND_LOTTERY_ABORT = "command_lottery_abort";
    private static final String CUSTOMCAST_RECEIVE = "customcast_receive";
    private static final String HOMEWORK_DEL_TRIGGER = "homework_del_trigger";
    private static final String SHAPE_UPDATE = "shape_update";
    private static final String QUIZ_RES = "quiz_res";
    private static final String COMMAND_LOTTERY_STATUS_REQ = "command_lottery_status_req";
    private static final String USER_STATE_REQ = "user_state_req";
    private static final String HOMEWORK_DEL = "homework_del";
    private static final String SHAPE_LASER_TRIGGER = "shape_laser_trigger";
    private static final String LINK_TYPE_CHANGE = "link_type_change";
    private static final String COMMAND_LOTTERY_STATUS_RES = "command_lottery_status_res";
    private static final String USER_STATE_RES = "user_state_res";
    private static final String CHECK_SUPPORT_REQ = "check_support_req";
    private static final String SHAPE_LASER = "shape_laser";
    private static final String MESSAGE_SEND_FORBID_TRIGGER = "message_send_forbid_trigger";
    private static final String LIVE_LIKE = "live_like";
    private static final String USER_ACTIVE_REQ = "user_active_req";
    private static final String CHECK_SUPPORT_RES = "check_support_res";
    private static final String SHAPE_APPEND_TRIGGER = "shape_append_trigger";
    private static final String MESSAGE_SEND_FORBID = "message_send_forbid";
    private static final String LIVE_GIFT_RES = "live_gift_res";
    private static final String USER_ACTIVE_RES = "user_active_res";
    private static final String DOC_UPDATE_TRIGGER = "doc_update_trigger";
    private static final String SHAPE_APPEND = "shape_append";
    private static final String GET_FORBID_LIST = "get_forbid_list";
    private static final String LIVE_GIFT_TEACHER_MSG = "live_gift_teacher_msg";
    private static final String USER_MORE_REQ = "user_more_req";
    private static final String DOC_UPDATE = "doc_update";
    private static final String BDS_REPAINT_REQ = "bds_repaint_req";
    private static final String GET_FORBID_LIST_RES = "get_forbid_list_res";
    private static final String LIVE_GIFT_BROADCAST = "live_gift_broadcast";
    private static final String USER_MORE_RES = "user_more_res";
    private static final String PAGE_CHANGE_TRIGGER = "page_change_trigger";
    private static final String BDS_REPAINT_RES = "bds_repaint_res";
    private static final String MESSAGE_SEND_FORBID_ALL_REQ = "message_send_forbid_all_req";
    private static final String THROW_SCREEN_STOP = "throw_screen_stop";
    private static final String USER_IN = "user_in";
    private static final String PAGE_CHANGE = "page_change";
    private static final String COMMAND_SEND = "command_send";
    private static final String MESSAGE_SEND_FORBID_ALL_RES = "message_send_forbid_all_res";
    private static final String MIX_SCREEN_CHANGE_TRIGGER = "mix_screen_change_trigger";
    private static final String USER_OUT = "user_out";
    private static final String PAGE_ADD_TRIGGER = "page_add_trigger";
    private static final String COMMAND_RECEIVE = "command_receive";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER = "message_send_forbid_all_trigger";
    private static final String H5_RECORDS_ALL_REQ = "h5_records_all_req";
    // Room-state messages of the classroom view model that have no type of their own above.
    private static final String CLASS_END_COUNTDOWN = "class_end_countdown";
    private static final String CLASS_END_CANCEL_TRIGGER = "class_end_cancel_trigger";
    private static final String CLASS_INFO_REQ = "class_info_req";
    private static final String INITIAL_STATE_REQ = "initial_state_req";
    private static final String ROOM_STATUS_REQ = "room_status_req";
    private static final String STATUS_MESSAGE = "status_message";
    private static final String NOTIFY_MESSAGE = "notify_message";
    private static final String LIVE_STATE = "live_state";
    private static final String SYNC_REQ = "sync_req";
    private static final String SYNC_ALL_REQ = "sync_all_req";
    private static final String SYNC_RES = "sync_res";
    private static final String ANSWER_SUBMIT = "answer_submit";
    private static final String ANSWER_STATS = "answer_stats";
    private static final String TEACHER_COMMAND_TRIGGER = "teacher_command_trigger";

    /**
     * Source of the current user, the role checks, the relation class, the live info and the
     * signal-delay settings read while sending and receiving.
     */
    private RoomSession roomSession;
    /**
     * Told the type of each dispatched message except user_count_change; set through
     * setMessageReceivedListener and cleared in release.
     */
    private MessageTypeListener messageReceivedListener;
    /**
     * This and the stream fields that follow stay null until their getter first runs, then hold
     * the one instance that every later call of that getter returns.
     */
    private Flowable<MediaModel> broadcastCacheFlowable;
    private Flowable<MediaModel> broadcastReceiveFlowable;
    private Flowable<MediaModel> customCastCacheFlowable;
    private Flowable<MediaModel> customCastReceiveFlowable;
    private Flowable<MediaStreamModel> mediaPublishFlowable;
    private Flowable<MediaStreamModel> mediaPublishExtFlowable;
    private Observable<MediaStreamModel> mediaPublishMixObservable;
    private Observable<MediaStreamModel> mediaPublishDenyObservable;
    private Observable<MediaStreamModel> mediaPublishExtDenyObservable;
    private Flowable<MediaStreamModel> mediaRepublishFlowable;
    private Flowable<MediaStreamModel> mediaRepublishExtFlowable;
    private Observable<MediaStreamModel> mediaRepublishDenyObservable;
    private Observable<MediaStreamModel> mediaRepublishExtDenyObservable;
    private Observable<UserStateMessage> userStateObservable;
    private Observable<RoomStateMessage> loginResObservable;
    private Observable<EndTypeMessage> loginConflictObservable;
    private Observable<MixStreamMessage> userActiveObservable;
    private Observable<DataMessage> refreshRequestObservable;
    /**
     * Created together with its feeding subscription in observeRoomType; roomTypeDisposable keeps
     * that subscription so release can end it.
     */
    private BehaviorSubject<LiveConstants.RoomType> roomTypeSubject;
    private Disposable roomTypeDisposable;
    private Observable<UserListPage> userMoreObservable;
    private Observable<GroupCountMessage> userCountChangeObservable;
    private Flowable<UserInMessage> userInFlowable;
    private Flowable<UserOutMessage> userOutFlowable;
    private Observable<RollCallMessage> rollCallObservable;
    private Observable<RollCallResult> rollCallResultObservable;
    private Observable<LinkSwitchMessage> linkTypeChangeObservable;
    private Observable<ClassTarget> classSwitchObservable;
    private Observable<DefinitionsMessage> videoResolutionChangeObservable;
    private Observable<StubRecord> classStartObservable;
    private Observable<BasicRecord> classEndObservable;
    private Observable<ContentMessage> noticeChangeObservable;
    private Observable<ContentMessage> noticeResObservable;
    private Observable<DocPageSync> docAllObservable;
    private Observable<MediaModel> homeworkSyncNoticeObservable;
    private Observable<HomeworkListResponse> homeworkAllObservable;
    private Observable<ResponseCode> docAttachObservable;
    private Observable<ErrorCode> docDetachObservable;
    private Observable<DocListMessage> docLibraryListObservable;
    private Flowable<DocPayload> docAddFlowable;
    private Flowable<HomeworkDetailResponse> homeworkAddFlowable;
    private Flowable<DocIdMessage> docDelFlowable;
    private Flowable<HomeworkIdResponse> homeworkDelFlowable;
    private Flowable<HomeworkInfo> checkSupportFlowable;
    private Flowable<DocExtraMessage> docUpdateFlowable;
    private Flowable<PageStepMessage> pageChangeFlowable;
    private Observable<GiftMessage> giftReceiveObservable;
    private Observable<MyGiftResult> myGiftObservable;
    private Observable<ShapeUpdate> shapeAllObservable;
    private Flowable<DocPageState> shapeAddFlowable;
    private Flowable<ShapeRef> shapeDelFlowable;
    private Flowable<ShapeUpdate> shapeUpdateFlowable;
    private Observable<BoolResult> bdsRepaintObservable;
    private Flowable<DocPageState> shapeAppendFlowable;
    private Flowable<DocPageState> shapeLaserFlowable;
    private Observable<SessionMessage> mediaPublishResObservable;
    private Flowable<DocPageMessage> pageAddFlowable;
    private Flowable<DocPageMessage> pageDelFlowable;
    private Observable<SpeakApplyMessage> speakApplyObservable;
    private Observable<SpeakApplyMessage> speakApplyDenyObservable;
    private Observable<SpeakerMessage> speakApplyResultObservable;
    private Observable<SpeakerMessage> mediaRemoteControlObservable;
    private Observable<SpeakerMessage> mediaRemoteControlDenyObservable;
    private Observable<SpeakerMessage> speakApplyResObservable;
    private Observable<MediaRecordMessage> forbidChatObservable;
    private Observable<PlayStreamMessage> mediaSubscribeObservable;
    private Observable<DurationMessage> forbidChatAllResObservable;
    private Observable<SpeakRequest> forbidChatAllObservable;
    private Observable<ReceivedCommand> commandReceiveObservable;
    private Observable<CallServiceResult> callServiceObservable;
    /**
     * The running heartbeat started when the socket reports Connected; onStateChanged disposes it
     * on any other state.
     */
    private Disposable heartBeatDisposable;
    /**
     * A private copy made in setExtraParams; sendJson writes every entry into each outgoing
     * object, sendWithIdentity reads only user_id and class_id, and applyLiveCode adds
     * broadcast_room_id.
     */
    private HashMap<String, Object> extraParams;
    /**
     * Null until getHeartBeatSubject first runs; after that each heartbeat tick emits the time in
     * milliseconds at which it was sent.
     */
    private PublishSubject<Long> heartBeatSubject;
    private Observable<PaintAuthResult> studentPaintSwitchObservable;
    private Observable<StudentAuthMessage> studentAuthSwitchObservable;
    private Observable<SurveyMedals> surveyPrevObservable;
    private Observable<SurveyMessage> surveyReceiveObservable;
    private Observable<SurveyListMessage> surveyAnswerCountObservable;
    private Observable<MediaModel> quizStartObservable;
    private Observable<MediaModel> quizEndObservable;
    private Observable<MediaModel> quizSolutionObservable;
    private Observable<MediaModel> quizResObservable;
    private Observable<List<QuizItem>> parentRoomQuizObservable;
    private Observable<MediaModel> mediaObservable;
    private Observable<PresenterMessage> presenterChangeObservable;
    private Observable<BaseMessage> presenterClearObservable;
    private Observable<FromUserMessage> speakInviteObservable;
    private Observable<ViewStateModel> speakInviteResObservable;
    private Observable<UserListMessage> forbidListObservable;
    private Observable<BlockedUserMessage> blockedUserObservable;
    private Observable<UserInMessage> userActiveAddDenyObservable;
    private Observable<BlockedUserListMessage> blockedUserListObservable;
    private Observable<MediaModel> blockedUserFreeObservable;
    private Observable<BaseMessage> blockedUserFreeAllObservable;
    private Observable<TextHolder> cloudRecordCommandAcceptObservable;
    private Observable<Void> surveyCloseObservable;
    private Observable<RoomPageModel> questionSendObservable;
    private Observable<ListStatsModel> questionPullObservable;
    private Observable<CategoryListModel> questionPubObservable;
    private Observable<SwitchModel> questionSwitchForbidObservable;
    private Observable<QuizStatus> answerStartObservable;
    private Observable<TimedRevokeMessage> answerEndObservable;
    private Observable<QuizStatus> answerUpdateObservable;
    private Observable<MediaModel> answerPullObservable;
    private Observable<GroupListMessage> groupInfoObservable;
    private Observable<GroupListMessage> groupInfoUpdateObservable;
    private Observable<GroupMembers> groupMemberUpdateObservable;
    private Observable<MediaModel> attentionDetectionStartObservable;
    private Observable<AttentionEndMessage> attentionDetectionEndObservable;
    private Observable<LowAttentionReport> attentionAlertObservable;
    /**
     * The 150 ms flush timer for delayed messages; non-null means it is running. onMessage starts
     * it on the first queued message and disposes and nulls it when delivery turns immediate
     * again.
     */
    private Disposable delayFlushDisposable;
    private Observable<UpdateKeysMessage> userUpdateObservable;
    private Observable<WebRtcEvent> roomReloadObservable;
    private Observable<WebRtcEvent> webrtcTypeChangeObservable;
    /**
     * Highest number of broadcasts allowed in one sliding minute, set by setPartnerConfig; the
     * default 0 switches the limit off.
     */
    private int broadcastLimitPerMinute;
    /**
     * Send times in milliseconds of the broadcasts still inside the window; created on first use
     * and cleared in release.
     */
    private List<Long> broadcastTimestamps;
    private Observable<GroupNotice> awardGroupObservable;
    private Observable<ScoreMessage> awardGroupInfoObservable;
    private Observable<SelectUserMessage> randomSelectObservable;
    private Observable<LotteryResult> standardLotteryEndObservable;
    private Observable<LotteryResult> lotteryAbortObservable;
    private Observable<LotteryInfo> lotteryBeginObservable;
    private Observable<LotteryInfo> lotteryStatusObservable;
    private Observable<TotalCountResult> liveLikeObservable;
    private Observable<GiftResult> liveGiftResObservable;
    private Observable<GiftListResult> liveGiftTeacherMsgObservable;
    private Observable<SendListResult> liveGiftBroadcastObservable;
    private Observable<MediaModel> h5RecordsAllObservable;
    private Observable<MediaModel> h5RecordsAddObservable;
    private Observable<MediaModel> h5SnapshotUpdateObservable;
    private Observable<MediaModel> studyRoomTimeRankObservable;
    private Observable<MediaModel> studyRoomActiveUserStatusObservable;
    private Observable<MediaModel> studyRoomHangUpObservable;
    private Observable<MediaModel> studyRoomStatusObservable;
    private Observable<MediaModel> studyRoomChangeObservable;
    private Observable<MediaModel> studyRoomTutorApplyReqObservable;
    private Observable<MediaModel> studyRoomTutorApplyResObservable;
    private Observable<MediaModel> studyRoomTutorStartObservable;
    private Observable<MediaModel> studyRoomTutorEndObservable;
    private Observable<MediaModel> studyRoomTutorGroupObservable;
    private Observable<MediaModel> studyRoomPrivateRoomCloseObservable;
    private Observable<ClassEndCountdown> classEndCountdownObservable;
    private Observable<StatusMessage> statusMessageObservable;
    private Observable<NotifyMessage> notifyMessageObservable;
    private Observable<LiveStateModel> liveStateObservable;
    private Observable<SyncResult> syncResultObservable;
    private Observable<AnswerSubmitMessage> answerSubmitObservable;
    private Observable<AnswerStats> answerStatsObservable;
    private Observable<MessageStatus> transferClassBeginObservable;
    private Observable<MessageStatus> transferClassStatusObservable;
    private Observable<MessageStatus> transferClassEndObservable;
    private Observable<MirrorConfig> mirrorModeSwitchObservable;
    private Observable<MirrorUserLists> mirrorModeListObservable;
    /**
     * Receives the last connect failure once every endpoint has been tried; null until
     * getConnectErrorSubject, so failures before that are not kept.
     */
    private PublishSubject<Throwable> connectErrorSubject;
    // Messages held back while the signal delay is active
    private Queue<PendingMessage> delayedMessageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Largest window count seen so far; only written to the debug log.
     */
    private int peakBroadcastCount = 0;
    /**
     * Types held back while a signal delay applies: whiteboard shapes, document pages, quizzes,
     * answer sheets, media publishing and the attention alert. Every other type is dispatched as
     * soon as it arrives.
     */
    private Set<String> delayedMessageTypes = new HashSet<>(Arrays.asList(new String[]{
            QUIZ_START, QUIZ_END, QUIZ_SOLUTION, SHAPE_ADD, SHAPE_APPEND, SHAPE_DEL,
            SHAPE_UPDATE, SHAPE_LASER, PAGE_CHANGE, DOC_ADD, DOC_DEL, PAGE_ADD, PAGE_DEL,
            MEDIA_PUBLISH_EXT, MEDIA_REPUBLISH_EXT, MEDIA_PUBLISH, MEDIA_REPUBLISH,
            ANSWER_START, ANSWER_END, ANSWER_UPDATE, ANSWER_PULL_RES, ATTENTION_DETECTION_ALERT}));
    /**
     * broadcast_receive messages are delayed too, but only when their key is one of these two
     * answer-sheet keys.
     */
    private Set<String> delayedBroadcastKeys = new HashSet<>(Arrays.asList(new String[]{ANSWER_START, ANSWER_END}));
    /**
     * Carries the raw text of each dispatched message whose type starts with doc, page or user.
     */
    private PublishSubject<String> rawMessageSubject;
    /**
     * This class only hands it out through getObservableOfRoomState and completes it in release.
     */
    private BehaviorSubject<RoomStateMessage> roomStateSubject;
    /**
     * Made with the instance rather than lazily, so a caller can hold it before any play mode has
     * been set.
     */
    private final BehaviorSubject<DocPlayMode> docPlayModeSubject = BehaviorSubject.create();
    /**
     * Fed by the constructor's subscription; as a BehaviorSubject it gives a late subscriber the
     * most recent user_active_add at once.
     */
    private BehaviorSubject<UserInMessage> userActiveAddSubject;
    private BehaviorSubject<UserInMessage> userActiveRemoveSubject;
    /**
     * Keep the constructor's two subscriptions so release can end them.
     */
    private Disposable userActiveAddDisposable;
    private Disposable userActiveRemoveDisposable;

    /**
     * The session is stored first because the message sources created below belong to this client
     * and every later send reads the session.
     */
    public LPRoomServerClient(RoomSession roomSession) {
        this.roomSession = roomSession;
        sendAck(LPRoomServerClient.class.getSimpleName());
        // The subjects must exist before the subscriptions below, since those subscriptions push
        // straight into them.
        rawMessageSubject = PublishSubject.create();
        roomStateSubject = BehaviorSubject.create();
        userActiveAddSubject = BehaviorSubject.create();
        userActiveRemoveSubject = BehaviorSubject.create();
        LPRoomServerClient client = this;
        // Subscribed eagerly rather than through a getter, so user_active_add and
        // user_active_remove are caught from the start and held in the behavior subjects for
        // whoever asks later.
        userActiveAddDisposable = ObservableUtils.create(new MessageObservableSource<>(this, UserInMessage.class, USER_ACTIVE_ADD))
                .subscribe(message -> client.onUserActiveAdd(message));
        userActiveRemoveDisposable = ObservableUtils.create(new MessageObservableSource<>(this, UserInMessage.class, USER_ACTIVE_REMOVE))
                .subscribe(message -> client.onUserActiveRemove(message));
    }

    /**
     * Goes through sendJson like any request, so the extra parameters are added; sendRequest then
     * skips logging it because its text contains heart_beat.
     */
    private void sendHeartBeat() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", HEART_BEAT);
        sendJson(json);
    }

    private Disposable startHeartBeat() {
        LPRoomServerClient client = this;
        // Ticks every 10 s and moves each tick to the main thread; onBackpressureDrop discards
        // ticks the main thread has not taken yet, so missed heartbeats are never sent in a burst.
        return Flowable.interval(10L, TimeUnit.SECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> client.onHeartBeatTick(tick));
    }

    // Counts broadcasts sent in the last minute; true when the configured limit is exceeded
    private boolean isBroadcastOverLimit() {
        // Read once so the zero test and the comparison below use the same value.
        int limit = this.broadcastLimitPerMinute;
        // A limit of 0 means no limit: nothing is recorded and every broadcast goes out.
        if (limit == 0) {
            return false;
        }
        if (broadcastTimestamps == null) {
            broadcastTimestamps = new ArrayList<>();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Drops every timestamp older than the window before counting, so the list only ever holds
        // the last minute of sends.
        Iterator<Long> iterator = broadcastTimestamps.iterator();
        while (iterator.hasNext()) {
            if (currentTimeMillis - iterator.next().longValue() > TIME_WINDOW_MS) {
                iterator.remove();
            }
        }
        // The current call is recorded before the test, whether it ends up allowed or not. With a
        // limit of 3, sends at 0, 10 and 20 s pass (counts 1 to 3), one at 30 s makes 4 and is
        // refused; at 70 s the 0 s entry is gone but 10, 20, 30 and 70 s remain, so it is refused
        // too.
        broadcastTimestamps.add(Long.valueOf(System.currentTimeMillis()));
        // True only when the count is strictly above the limit, so exactly limit sends per minute
        // pass.
        boolean overLimit = broadcastTimestamps.size() > this.broadcastLimitPerMinute;
        peakBroadcastCount = Math.max(peakBroadcastCount, broadcastTimestamps.size());
        LivePlayerLog.debug("braodcast", "_1minuteMaxCount " + peakBroadcastCount);
        return overLimit;
    }

    private void startDelayFlushTimer() {
        LPRoomServerClient client = this;
        // Observable.interval ticks on RxJava's computation scheduler, so flushes run off the
        // thread that calls onMessage; both methods are synchronized, which keeps them from
        // touching the queue at once.
        delayFlushDisposable = Observable.interval(150L, TimeUnit.MILLISECONDS).subscribe(tick -> client.flushDelayedMessages(tick));
    }

    @SuppressWarnings("unchecked")
    private List<QuizItem> parseParentRoomQuiz(MediaModel model) throws Exception {
        // Reads the list member of the raw message data; the TypeToken keeps the element type so
        // Gson builds QuizItem objects rather than maps. A parse failure throws out of the map
        // step to the stream's subscribers.
        return (List<QuizItem>) GsonUtils.gson.fromJson(model.data.get("list"), new TypeToken<List<QuizItem>>() {}.getType());
    }

    /**
     * Checks run in this order: a message the local user sent is never delayed, then the fixed
     * type set, then broadcast_receive by key.
     */
    private boolean shouldDelay(String messageType, JsonObject json) {
        JsonObject sender = json.getAsJsonObject("signal_send_by");
        // Needs a signal_send_by object with a number member; when either is missing the sender
        // test is skipped and the type rules decide.
        if (sender != null && sender.has("number") && roomSession.getCurrentUser().number.equals(sender.get("number").getAsString())) {
            return false;
        }
        if (delayedMessageTypes.contains(messageType)) {
            return true;
        }
        // Only broadcast_receive with a key member is tested, so a broadcast without a key goes
        // straight through.
        return messageType.equals(BROADCAST_RECEIVE) && json.has("key") && delayedBroadcastKeys.contains(json.get("key").getAsString());
    }

    /**
     * Runs on the constructor's subscription and forwards to the behavior subject that
     * getObservableOfUserActiveRemove returns.
     */
    private void onUserActiveRemove(UserInMessage message) throws Exception {
        userActiveRemoveSubject.onNext(message);
    }

    /**
     * Common delivery step for both immediate and delayed messages; everything after the listener
     * lookup happens only for types that currently have an entry.
     */
    private void dispatchMessage(String rawMessage, JsonObject json) {
        // onMessage has already read this member from the same object, so a message without
        // message_type fails there before reaching this point.
        String messageType = json.get("message_type").getAsString();
        // The superclass map holds one entry per message type, with the model class and the
        // callback to invoke.
        AbstractSocketClient.ListenerEntry subscription = listeners.get(messageType);
        if (subscription == null) {
            // A type with no entry is logged as a warning and dropped, except the heartbeat, which
            // arrives far too often to log.
            if (!HEART_BEAT.equals(messageType)) {
                LivePlayerLog.logWarning("\u5df2\u88ab\u53d6\u6d88\u8ba2\u9605:" + GsonUtils.toJsonString(json));
            }
            return;
        }
        // Business types are logged twice: the raw text as debug and the reformatted object with
        // the tag as info.
        if (isBusinessType(messageType)) {
            LogReporter.getInstance().debug(rawMessage);
            LogReporter.getInstance().info(getLogTag() + " onMessage: " + GsonUtils.toJsonString(json));
        }
        Class modelClass = subscription.modelClass;
        // An entry without a model class ends here, so neither the callback, the raw subject nor
        // the type listener sees the message.
        if (modelClass == null) {
            return;
        }
        BaseModel model;
        // MediaModel is not mapped by Gson: the parsed object itself becomes its data, so its
        // streams receive every member of the message as it came.
        if (MediaModel.class.equals(modelClass)) {
            MediaModel mediaModel = new MediaModel();
            model = mediaModel;
            mediaModel.data = json;
        } else {
            // Any other model class is filled by Gson from the same parsed object; members that do
            // not match a field are ignored by Gson.
            model = (BaseModel) GsonUtils.fromJson(json, modelClass);
        }
        AbstractSocketClient.MessageCallback callback = subscription.callback;
        if (callback != null) {
            callback.onMessage(model);
        }
        // Sent after the callback, so subscribers to the raw stream see a doc, page or user
        // message only once its typed stream has had it.
        if (messageType.startsWith("doc") || messageType.startsWith("page") || messageType.startsWith("user")) {
            rawMessageSubject.onNext(rawMessage);
        }
        if (messageReceivedListener != null) {
            // user_count_change returns before the listener; every other dispatched type is
            // reported to it.
            if (USER_COUNT_CHANGE.equals(messageType)) {
                return;
            }
            messageReceivedListener.onMessageType(messageType);
        }
    }

    private void onUserActiveAdd(UserInMessage message) throws Exception {
        userActiveAddSubject.onNext(message);
    }

    /**
     * Releases every queued message whose wait has reached the session's signal delay, in arrival
     * order, and stops at the first one that is still too young.
     */
    private synchronized void flushDelayedMessages(Long tick) throws Exception {
        long currentTimeMillis = System.currentTimeMillis();
        while (delayedMessageQueue.peek() != null) {
            PendingMessage pending = delayedMessageQueue.peek();
            // The delay is in seconds and scaled to milliseconds as a float. With a 2.5 s delay
            // and a message queued at 1000 ms, a tick at 3400 ms sees 2400 < 2500 and stops; the
            // tick at 3550 ms sees 2550 and releases it.
            if (pending == null || !(currentTimeMillis - pending.timestamp >= roomSession.getSignalDelaySeconds() * 1000.0F)) {
                break;
            }
            // poll takes the same head that peek just checked; the drain in onMessage holds the
            // same lock, so it cannot empty the queue between the two calls.
            PendingMessage polled = delayedMessageQueue.poll();
            // poll returns the head peek just checked, so the message dispatched is the one that
            // passed the age test.
            if (polled != null) {
                dispatchMessage(polled.message, polled.json);
            }
        }
    }

    /**
     * Sends first and then emits the time, so a subscriber sees each tick after its heartbeat has
     * been handed to the socket.
     */
    private void onHeartBeatTick(Long tick) throws Exception {
        sendHeartBeat();
        PublishSubject<Long> heartBeatSubject = this.heartBeatSubject;
        // Nobody has asked for the subject yet when it is null, and the tick then only sends.
        if (heartBeatSubject != null) {
            heartBeatSubject.onNext(System.currentTimeMillis());
        }
    }

    /**
     * An empty string stands for no live stream; onMessage uses that to allow immediate delivery
     * on TCP pull.
     */
    private String getLiveStreamId() {
        if (roomSession.getCurrentRoom().getLiveInfo() != null) {
            return roomSession.getCurrentRoom().getLiveInfo().getStreamId();
        }
        return "";
    }

    /**
     * Last step before the socket for every request built by sendJson and sendWithIdentity.
     */
    private void sendRequest(String request) {
        Iterator<WebSocketMessage> iterator = socket.getMessageQueue().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            // For a login request, matching queued copies are counted and every one after the
            // first is removed; a non-login request leaves the queue untouched. With the queue
            // holding A, L, L and a new L, the first L stays, the second goes and A is kept.
            if (iterator.next().getMessage().equals(request) && request.contains(LOGIN_REQ) && ++count > 1) {
                iterator.remove();
            }
        }
        // Every request except the heartbeat is logged with the tag.
        if (!request.contains(HEART_BEAT)) {
            // the login request carries the token, so only its type is logged
            LogReporter.getInstance().info(getLogTag() + " sendRequest " + (request.contains(LOGIN_REQ) ? LOGIN_REQ : request));
        }
        socket.sendMessage(request);
    }

    // Replaces the closing brace of the JSON request with class_id and user_id entries
    private void sendWithIdentity(String request) {
        // An empty request would make substring throw; the catch logs that and sends nothing.
        try {
            HashMap<String, Object> extraParams = this.extraParams;
            String suffix = "";
            if (extraParams != null) {
                String userId = extraParams.containsKey("user_id") ? this.extraParams.get("user_id").toString() : "";
                String classId = "";
                if (this.extraParams.containsKey("class_id")) {
                    classId = this.extraParams.get("class_id").toString();
                }
                // Both ids are written as quoted strings whatever their stored type. For {"a":1}
                // with user_id 7 and class_id 9 the text sent is
                // {"a":1,"class_id":"9","user_id":"7"}; no other extra parameter is added on this
                // path.
                suffix = ",\"class_id\":\"" + classId + "\",\"user_id\":\"" + userId + "\"}";
            }
            // The text goes to sendRequest directly, bypassing sendJson.
            sendRequest(request.substring(0, request.length() - 1) + suffix);
        } catch (Exception e) {
            LivePlayerLog.logException(e);
        }
    }

    @Override
    public Observable<MessageStatus> getObservableOfTransferClassBegin() {
        // Created once and cached, like every lazy getter here; each such getter pairs its model
        // class with one incoming message type.
        if (transferClassBeginObservable == null) {
            transferClassBeginObservable = ObservableUtils.create(new MessageObservableSource<>(this, MessageStatus.class, TRANSFER_CLASS_BEGIN_RES));
        }
        return transferClassBeginObservable;
    }

    @Override
    public void requestLotteryHit(String number) {
        // The number is sent as given; the answer arrives on the lottery streams such as
        // command_lottery_status_res.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_LOTTERY_HIT_REQ);
        json.addProperty("number", number);
        sendJson(json);
    }

    @Override
    public Flowable<HomeworkInfo> getFlowableOfCheckSupport() {
        if (checkSupportFlowable == null) {
            checkSupportFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, HomeworkInfo.class, CHECK_SUPPORT_RES));
        }
        return checkSupportFlowable;
    }

    @Override
    public void sendClassTime(long start, long end) {
        // Sent as a broadcast_send with key class_time, but through sendJson rather than
        // sendBroadcast, so the per-minute broadcast limit does not apply.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BROADCAST_SEND);
        json.addProperty("key", "class_time");
        // The value text uses unquoted keys, which Gson's parser accepts; start 100 and end 200
        // give {"start":100,"end":200}.
        json.add("value", GsonUtils.jsonParser.parse("{start: " + start + ", end: " + end + "}"));
        sendJson(json);
    }

    @Override
    public void requestStudyRoomTimeRank() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TIME_RANK_REQ);
        sendJson(json);
    }

    @Override
    public Observable<LowAttentionReport> getObservableOfAttentionAlert() {
        if (attentionAlertObservable == null) {
            attentionAlertObservable = ObservableUtils.create(new MessageObservableSource<>(this, LowAttentionReport.class, ATTENTION_DETECTION_ALERT));
        }
        return attentionAlertObservable;
    }

    @Override
    public Observable<ContentMessage> getObservableOfNoticeRes() {
        if (noticeResObservable == null) {
            noticeResObservable = ObservableUtils.create(new MessageObservableSource<>(this, ContentMessage.class, NOTICE_RES));
        }
        return noticeResObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomTutorApplyReq() {
        if (studyRoomTutorApplyReqObservable == null) {
            studyRoomTutorApplyReqObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_TUTOR_APPLY_REQ));
        }
        return studyRoomTutorApplyReqObservable;
    }

    @Override
    public void requestUserMore(int count, int group) {
        // count is always sent; group is added only when it is 0 or more, so a negative value asks
        // without a group filter.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_MORE_REQ);
        json.addProperty("count", count);
        if (group >= 0) {
            json.addProperty("group", group);
        }
        sendJson(json);
    }

    @Override
    public void requestSpeakApply(UserModel user) {
        // Only students send this: teachers, assistants, audition users and observers return
        // without sending anything.
        if (!roomSession.isTeacherOrAssistant() && !roomSession.isAudition() && !roomSession.isObserver()) {
            JsonObject json = new JsonObject();
            json.add("from", GsonUtils.jsonParser.parse(GsonUtils.toJsonString(user)));
            json.addProperty("message_type", SPEAK_APPLY_REQ);
            sendJson(json);
        }
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomTimeRank() {
        if (studyRoomTimeRankObservable == null) {
            studyRoomTimeRankObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_TIME_RANK_RES));
        }
        return studyRoomTimeRankObservable;
    }

    @Override
    public Flowable<DocExtraMessage> getFlowableOfDocUpdate() {
        if (docUpdateFlowable == null) {
            docUpdateFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocExtraMessage.class, DOC_UPDATE));
        }
        return docUpdateFlowable;
    }

    @Override
    public void sendAttentionReport(boolean attentive, UserModel user) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ATTENTION_DETECTION_REPORT);
        // The level is inverted from the flag: attentive sends 0, not attentive sends 1.
        json.addProperty("attention_level", !attentive ? 1 : 0);
        json.add("user", GsonUtils.toJsonObject(user));
        sendJson(json);
    }

    @Override
    public void requestClassSwitch(boolean withTarget, long targetClassId, int groupId, long switchTargetClassId) {
        // The target class and group are sent only when withTarget is set; both class ids are
        // written as strings, so 12 becomes "12".
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_SWITCH_TRIGGER);
        if (withTarget) {
            json.addProperty("target_class_id", String.valueOf(targetClassId));
            json.addProperty("group_id", groupId);
        }
        json.addProperty("switch_target_class_id", String.valueOf(switchTargetClassId));
        sendJson(json);
    }

    @Override
    public Flowable<ShapeUpdate> getFlowableOfShapeUpdate() {
        if (shapeUpdateFlowable == null) {
            shapeUpdateFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, ShapeUpdate.class, SHAPE_UPDATE, true));
        }
        return shapeUpdateFlowable;
    }

    @Override
    public Observable<LotteryInfo> getObservableOfLotteryCache() {
        if (lotteryStatusObservable == null) {
            lotteryStatusObservable = ObservableUtils.create(new MessageObservableSource<>(this, LotteryInfo.class, COMMAND_LOTTERY_STATUS_RES));
        }
        return lotteryStatusObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfQuizRes() {
        if (quizResObservable == null) {
            quizResObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, QUIZ_RES));
        }
        return quizResObservable;
    }

    @Override
    public Observable<MessageStatus> getObservableOfTransferClassEnd() {
        if (transferClassEndObservable == null) {
            transferClassEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, MessageStatus.class, TRANSFER_CLASS_END_RES));
        }
        return transferClassEndObservable;
    }

    @Override
    public void requestTransferClassEnd(String relationClass) {
        // The relation class and the type are the only members besides the extra parameters; the
        // answer arrives on getObservableOfTransferClassEnd.
        JsonObject json = new JsonObject();
        json.addProperty("relation_class", relationClass);
        json.addProperty("message_type", TRANSFER_CLASS_END_REQ);
        sendJson(json);
    }

    @Override
    public void sendCommand(DeviceCommand command, String from, String to) {
        JsonObject json = new JsonObject();
        // The command is serialized to text and parsed back, giving a JsonElement that becomes
        // data unchanged.
        JsonElement data = GsonUtils.jsonParser.parse(GsonUtils.toJsonString(command));
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.add("data", data);
        sendJson(json);
    }

    @Override
    public void requestStudyRoomHangUp(boolean hangUp, String userNumber) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_HANG_UP_TRIGGER);
        // is_hang_up is 1 when hangUp is true and 0 otherwise.
        json.addProperty("user_number", userNumber);
        json.addProperty("is_hang_up", hangUp ? 1 : 0);
        sendJson(json);
    }

    @Override
    public void requestPresenterChange(String presenterId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PRESENTER_CHANGE_TRIGGER);
        json.addProperty("presenter_id", presenterId);
        sendJson(json);
    }

    @Override
    public Observable<GroupListMessage> getObservableOfGroupInfo() {
        if (groupInfoObservable == null) {
            groupInfoObservable = ObservableUtils.create(new MessageObservableSource<>(this, GroupListMessage.class, GROUP_INFO));
        }
        return groupInfoObservable;
    }

    @Override
    public Observable<SpeakerMessage> getObservableOfMediaRemoteControlDeny() {
        if (mediaRemoteControlDenyObservable == null) {
            mediaRemoteControlDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakerMessage.class, MEDIA_REMOTE_CONTROL_DENY));
        }
        return mediaRemoteControlDenyObservable;
    }

    @Override
    public void requestHomeworkAdd(HomeworkAttachment homework) {
        // The homework object is nested under homework; the result arrives on the homework_add
        // flowable.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", HOMEWORK_ADD_TRIGGER);
        json.add("homework", GsonUtils.toJsonObject(homework));
        sendJson(json);
    }

    @Override
    public void requestAnswerPull(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ANSWER_PULL_REQ);
        // An empty or null id leaves id out of the request altogether.
        if (!TextUtils.isEmpty(id)) {
            json.addProperty("id", id);
        }
        sendJson(json);
    }

    @Override
    public void sendStudyRoomTutorApplyRes(String from, String to, boolean accept) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_APPLY_RES);
        json.addProperty("from", from);
        json.addProperty("to", to);
        // tutor_state is 1 for accept and 0 for refuse.
        json.addProperty("tutor_state", accept ? 1 : 0);
        sendJson(json);
    }

    @Override
    public void sendCommand(CommandMessage command, String from, String to) {
        JsonObject json = new JsonObject();
        // Unlike the other command overloads that parse a serialized string, this one converts the
        // command straight to a JsonObject.
        JsonObject data = GsonUtils.toJsonObject(command);
        json.addProperty("message_type", COMMAND_SEND);
        json.add("data", data);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    /**
     * Sends an answer-sheet submission as the data of a command to the user who sent the sheet.
     */
    @Override
    public void sendCommand(AnswerSubmit command, String from, String to) {
        // Built the same way as the CommandMessage overload, with the submission as data and from
        // and to beside it.
        JsonObject json = new JsonObject();
        JsonObject data = GsonUtils.toJsonObject(command);
        json.addProperty("message_type", COMMAND_SEND);
        json.add("data", data);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    @Override
    public void requestShapeUpdate(ShapeUpdate shape, boolean isSync) {
        JsonObject json = GsonUtils.toJsonObject(shape);
        // A sync request goes out as the same type with an s_ prefix, for example
        // s_shape_update_trigger; otherwise the plain trigger type is used.
        json.addProperty("message_type", isSync ? "s_" + SHAPE_UPDATE_TRIGGER : SHAPE_UPDATE_TRIGGER);
        sendJson(json);
    }

    @Override
    public void requestAwardGroupInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", AWARD_GROUP_INFO_REQ);
        sendJson(json);
    }

    @Override
    public void requestForbidChatAll(int group) {
        // The group is logged before sending, then sent as given.
        LivePlayerLog.debug("******LPRoomServer", "requestForbidChatAll : " + group);
        JsonObject json = new JsonObject();
        json.addProperty("group", group);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_REQ);
        sendJson(json);
    }

    @Override
    public Observable<TextHolder> getObservableOfCloudRecordCommandAccept() {
        if (cloudRecordCommandAcceptObservable == null) {
            cloudRecordCommandAcceptObservable = ObservableUtils.create(new MessageObservableSource<>(this, TextHolder.class, CLOUD_RECORD_COMMAND_ACCEPT));
        }
        return cloudRecordCommandAcceptObservable;
    }

    @Override
    public void requestCloudRecordSwitch(boolean start, LiveConstants.UserRole role, Map<String, Object> data) {
        // Builds the record payload from scratch: both flags and autoStart are always true, and
        // only state, params and type change with the arguments.
        RecordModel model = new RecordModel();
        model.options = new RecordModel.RecordFlags();
        RecordModel.RecordOptions value = new RecordModel.RecordOptions();
        model.recordOptions = value;
        RecordModel.RecordFlags options = model.options;
        options.endEnabled = true;
        options.pauseEnabled = true;
        value.autoStart = true;
        // state is 1 to start recording and 0 to stop.
        value.state = start ? 1 : 0;
        value.params = data;
        value.type = role;
        JsonObject json = GsonUtils.toJsonObject(model);
        json.addProperty("message_type", BROADCAST_SEND);
        // Although typed broadcast_send, this goes through sendJson directly, so the broadcast
        // limit is not checked.
        sendJson(json);
    }

    @Override
    public Observable<ViewStateModel> getObservableOfSpeakInviteRes() {
        if (speakInviteResObservable == null) {
            speakInviteResObservable = ObservableUtils.create(new MessageObservableSource<>(this, ViewStateModel.class, SPEAK_INVITE_RES));
        }
        return speakInviteResObservable;
    }

    @Override
    public void requestBroadcastCache(String key) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BROADCAST_CACHE_REQ);
        json.addProperty("key", key);
        sendJson(json);
    }

    @Override
    public void requestNotice(boolean isSticky) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_REQ);
        json.addProperty("is_sticky", isSticky);
        sendJson(json);
    }

    @Override
    public Flowable<HomeworkIdResponse> getFlowableOfHomeworkDel() {
        if (homeworkDelFlowable == null) {
            homeworkDelFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, HomeworkIdResponse.class, HOMEWORK_DEL));
        }
        return homeworkDelFlowable;
    }

    @Override
    public Observable<UserInMessage> getObservableOfUserActiveAdd() {
        // Returned directly, not built lazily, because the subject exists from construction and is
        // fed by the constructor's subscription.
        return userActiveAddSubject;
    }

    @Override
    public void onFailure(WebSocketClient client, Throwable throwable) {
        LogReporter.getInstance().error("roomServer \u8fde\u63a5\u5931\u8d25 " + throwable.getMessage());
        // Once the retry count reaches the number of endpoints, retrying stops and the failure
        // goes to the error subject if one has been created.
        if (retryCount >= endpoints.size()) {
            PublishSubject<Throwable> connectErrorSubject = this.connectErrorSubject;
            if (connectErrorSubject != null) {
                connectErrorSubject.onNext(throwable);
            }
            return;
        }
        if (endpoints.size() > 0) {
            // Moves to the next endpoint and wraps around: with 3 endpoints, index 2 becomes 0.
            endpointIndex = ++endpointIndex % endpoints.size();
        }
        retryCount++;
        // Each failure before the limit counts one retry and reconnects at once to the new
        // endpoint.
        connect();
    }

    @Override
    public Observable<MediaModel> getObservableOfAttentionDetectionStart() {
        if (attentionDetectionStartObservable == null) {
            attentionDetectionStartObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, ATTENTION_DETECTION_START));
        }
        return attentionDetectionStartObservable;
    }

    @Override
    public Observable<UserListPage> getObservableOfUserMore() {
        if (userMoreObservable == null) {
            userMoreObservable = ObservableUtils.create(new MessageObservableSource<>(this, UserListPage.class, USER_MORE_RES));
        }
        return userMoreObservable;
    }

    @Override
    public void sendInteractionAward(String from, String to, String ext, HashMap<String, AwardSummary> awards) {
        // Sent as a broadcast_send with key interaction; the receiver is written both as value.to
        // and as the one-entry toStudents list.
        InteractionAwardModel model = new InteractionAwardModel();
        model.messageType = BROADCAST_SEND;
        model.key = "interaction";
        model.from = from;
        model.value.to = to;
        List<String> toList = new ArrayList<>();
        toList.add(to);
        InteractionAwardModel.AwardValue value = model.value;
        value.toStudents = toList;
        value.type = "award";
        AwardRecord record = new AwardRecord();
        record.records = awards;
        InteractionAwardModel.AwardValue awardValue = model.value;
        awardValue.awardRecord = record;
        // content is derived from the filled value, so it is set only after the award record has
        // been attached.
        awardValue.content = awardValue.toContent();
        model.value.ext = ext;
        RecordModel.RecordFlags options = model.flags;
        options.endEnabled = true;
        options.pauseEnabled = true;
        JsonObject json = GsonUtils.toJsonObject(model);
        // With neither sender nor receiver, from, value.to and value.type are removed from the
        // JSON, so only the award data and toStudents remain.
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            json.remove("from");
            json.getAsJsonObject("value").remove("to");
            json.getAsJsonObject("value").remove("type");
        }
        // A parent room, or a room that has one, routes the award to master; parent_class_id is
        // added only when it is not -1, and is written as a string.
        if (((RoomController) roomSession).isParentRoom() || ((RoomController) roomSession).getParentRoom() != null) {
            json.addProperty("route", "master");
            if (((RoomController) roomSession).getParentClassId() != -1L) {
                json.addProperty("parent_class_id", String.valueOf(((RoomController) roomSession).getParentClassId()));
            }
        }
        // Goes through sendJson, so the broadcast limit is not applied to awards.
        sendJson(json);
    }

    @Override
    public Observable<EndTypeMessage> getObservableOfLoginConflict() {
        if (loginConflictObservable == null) {
            loginConflictObservable = ObservableUtils.create(new MessageObservableSource<>(this, EndTypeMessage.class, LOGIN_CONFLICT));
        }
        return loginConflictObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomTutorStart() {
        if (studyRoomTutorStartObservable == null) {
            studyRoomTutorStartObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_TUTOR_START));
        }
        return studyRoomTutorStartObservable;
    }

    @Override
    public Observable<BlockedUserListMessage> getObservableOfBlockedUserList() {
        if (blockedUserListObservable == null) {
            blockedUserListObservable = ObservableUtils.create(new MessageObservableSource<>(this, BlockedUserListMessage.class, BLOCKED_USER_LIST_RES));
        }
        return blockedUserListObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomPrivateRoomClose() {
        if (studyRoomPrivateRoomCloseObservable == null) {
            studyRoomPrivateRoomCloseObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_PRIVATE_ROOM_CLOSE));
        }
        return studyRoomPrivateRoomCloseObservable;
    }

    @Override
    public void sendThrowScreenStop(String from, String to) {
        JsonObject json = new JsonObject();
        JsonObject data = new JsonObject();
        // The command carries only its command_type; from and to sit beside it on the outer
        // object.
        data.addProperty("command_type", THROW_SCREEN_STOP);
        json.addProperty("message_type", COMMAND_SEND);
        json.add("data", data);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    @Override
    public void requestHomeworkAll(HomeworkSearchRequest request) {
        // The search request's own fields become the top level of the message, with message_type
        // added beside them.
        JsonObject json = GsonUtils.toJsonObject(request);
        json.addProperty("message_type", HOMEWORK_ALL_REQ);
        sendJson(json);
    }

    @Override
    public Flowable<MediaModel> getObservableOfCustomBroadcastCache() {
        if (customCastCacheFlowable == null) {
            // BUFFER keeps every cached broadcast until a slow subscriber takes it, so none are
            // lost under backpressure.
            customCastCacheFlowable = Flowable.create(new MessageFlowableSource<>(this, MediaModel.class, CUSTOMCAST_CACHE_RES), BackpressureStrategy.BUFFER);
        }
        return customCastCacheFlowable;
    }

    @Override
    public void requestQuizStart(String quizId, boolean forceJoin) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_START_TRIGGER);
        json.addProperty("quiz_id", quizId);
        // force_join is sent as 1 or 0.
        json.addProperty("force_join", forceJoin ? 1 : 0);
        sendJson(json);
    }

    @Override
    public void requestCustomBroadcastCache(String key) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CUSTOMCAST_CACHE_REQ);
        json.addProperty("key", key);
        sendJson(json);
    }

    @Override
    public Observable<StudentAuthMessage> getObservableOfStudentAuthSwitch() {
        if (studentAuthSwitchObservable == null) {
            studentAuthSwitchObservable = ObservableUtils.create(new MessageObservableSource<>(this, StudentAuthMessage.class, STUDENT_AUTH_SWITCH));
        }
        return studentAuthSwitchObservable;
    }

    @Override
    public Observable<PaintAuthResult> getObservableOfStudentPaintSwitch() {
        if (studentPaintSwitchObservable == null) {
            studentPaintSwitchObservable = ObservableUtils.create(new MessageObservableSource<>(this, PaintAuthResult.class, STUDENT_PAINT_SWITCH));
        }
        return studentPaintSwitchObservable;
    }

    // Messages are queued and released after the signal delay when it applies, otherwise dispatched at once
    @Override
    public synchronized void onMessage(WebSocketClient client, String message) {
        // Parsing happens under the same lock as the flush, so queue order always matches arrival
        // order.
        JsonObject json = GsonUtils.parseJsonObject(message);
        String messageType = json.get("message_type").getAsString();
        // Immediate delivery applies when the session asks for no signal delay and either the pull
        // protocol is not TCP or there is no live stream id. With no delay asked but TCP pull on a
        // stream, messages still take the delay branch below.
        if (!roomSession.needsSignalDelay() && (roomSession.getPullProtocol() != LiveConstants.TransportProtocol.TCP || TextUtils.isEmpty(getLiveStreamId()))) {
            // The timer is stopped first so no flush runs while the queue is being emptied here.
            RxUtils.dispose(delayFlushDisposable);
            // Anything still queued from a delay period is delivered before the new message,
            // keeping arrival order when the delay is switched off.
            while (delayedMessageQueue.peek() != null) {
                PendingMessage pending = delayedMessageQueue.poll();
                if (pending != null) {
                    dispatchMessage(pending.message, pending.json);
                }
            }
            // Nulled so that the next delayed message starts a fresh timer.
            delayFlushDisposable = null;
            dispatchMessage(message, json);
        } else if (shouldDelay(messageType, json)) {
            delayedMessageQueue.offer(new PendingMessage(message, json));
            // A single timer serves the whole queue, started only when none is running.
            if (delayFlushDisposable == null) {
                startDelayFlushTimer();
            }
        } else {
            dispatchMessage(message, json);
        }
    }

    @Override
    public void requestMirrorModeSwitchAll(boolean horizon, boolean vertical) {
        JsonObject json = new JsonObject();
        // Both mirror directions are sent as 1 or 0; the switch applies to all users, unlike
        // requestMirrorModeSwitch.
        json.addProperty("horizon_mirror_mode", horizon ? 1 : 0);
        json.addProperty("vertical_mirror_mode", vertical ? 1 : 0);
        json.addProperty("message_type", MIRROR_MODE_SWITCH_ALL_TRIGGER);
        sendJson(json);
    }

    @Override
    public Observable<UserInMessage> getObservableOfUserActiveAddDeny() {
        // Receives the server's refusal of a user_active_add request.
        if (userActiveAddDenyObservable == null) {
            userActiveAddDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, UserInMessage.class, USER_ACTIVE_ADD_DENY));
        }
        return userActiveAddDenyObservable;
    }

    @Override
    public Observable<GiftResult> getObservableOfLiveGiftRes() {
        if (liveGiftResObservable == null) {
            liveGiftResObservable = ObservableUtils.create(new MessageObservableSource<>(this, GiftResult.class, LIVE_GIFT_RES));
        }
        return liveGiftResObservable;
    }

    @Override
    public Observable<SessionMessage> getObservableOfMediaPublishRes() {
        if (mediaPublishResObservable == null) {
            mediaPublishResObservable = ObservableUtils.create(new MessageObservableSource<>(this, SessionMessage.class, MEDIA_PUBLISH_RES));
        }
        return mediaPublishResObservable;
    }

    @Override
    public Observable<StubRecord> getObservableOfClassStart() {
        if (classStartObservable == null) {
            classStartObservable = ObservableUtils.create(new MessageObservableSource<>(this, StubRecord.class, CLASS_START));
        }
        return classStartObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomTutorGroup() {
        if (studyRoomTutorGroupObservable == null) {
            studyRoomTutorGroupObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_TUTOR_GROUP_RES));
        }
        return studyRoomTutorGroupObservable;
    }

    @Override
    public void requestClassStart(boolean useMasterRoute, int cameraRatio, int cameraQuality, Map<String, Object> definition) {
        // The master route adds route master here; otherwise the overload below builds the same
        // request without it.
        if (useMasterRoute) {
            JsonObject json = new JsonObject();
            json.addProperty("message_type", CLASS_START_TRIGGER);
            json.addProperty("route", "master");
            // -1 in either camera value, or no definition, leaves out all three camera fields
            // together.
            if (cameraRatio != -1 && cameraQuality != -1 && definition != null) {
                json.addProperty("camera_ratio", cameraRatio);
                json.addProperty("camera_quality", cameraQuality);
                json.add("large_class_definition", GsonUtils.toJsonObject(definition));
            }
            sendJson(json);
        } else {
            requestClassStart(cameraRatio, cameraQuality, definition);
        }
    }

    @Override
    public void requestMediaPublish(MediaStreamModel media) {
        // Sets the type on the caller's model, then sends the whole model as the message body.
        media.messageType = MEDIA_PUBLISH_TRIGGER;
        sendJson(GsonUtils.toJsonObject(media));
    }

    @Override
    public void requestStudyRoomTutorApply(String from, String to) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_APPLY_REQ);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    @Override
    public void requestShapeUpdate(ShapeUpdate shape) {
        requestShapeUpdate(shape, false);
    }

    @Override
    public void requestQuestionPull(ViewerStats request) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUESTION_PULL_REQ);
        // The request object's fields are reused under other names: viewCount is the page,
        // likeCount the count per page, shareCount the status and label the user number.
        json.addProperty("page", request.viewCount);
        json.addProperty("count_per_page", request.likeCount);
        json.addProperty("status", request.shareCount);
        json.addProperty("number", request.label);
        int isSelf = request.self;
        // is_self is added only for 0 or 1; any other value, such as the -1 loadQuestions uses,
        // leaves it out.
        if (isSelf == 0 || isSelf == 1) {
            json.addProperty("is_self", isSelf);
        }
        sendJson(json);
    }

    /**
     * Pulls one page of questions, ten to a page (page 1 is the first).
     */
    @Override
    public void loadQuestions(int page) {
        ViewerStats request = new ViewerStats();
        request.viewCount = page;
        request.likeCount = 10;
        // Leaves is_self out of the request.
        request.self = -1;
        requestQuestionPull(request);
    }

    @Override
    public Flowable<PageStepMessage> getFlowableOfPageChange() {
        if (pageChangeFlowable == null) {
            pageChangeFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, PageStepMessage.class, PAGE_CHANGE));
        }
        return pageChangeFlowable;
    }

    @Override
    public void requestSurveyPrev(String number) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SURVEY_PREV_REQ);
        json.addProperty("number", number);
        sendJson(json);
    }

    @Override
    public void requestNoticeChange(List<Record> list) {
        // content is the first record as JSON text, or an empty string when the list is null or
        // empty; the whole list is sent as well.
        boolean isEmpty = list == null || list.size() == 0;
        sendJson(GsonUtils.toJsonObject(new StickyMessage(NOTICE_CHANGE_TRIGGER, isEmpty ? "" : GsonUtils.toJsonObject(list.get(0)).toString(), list, true)));
    }

    @Override
    public void requestShapeAdd(DocPageState pageState, int hasAppend) {
        // Defaults isSync to false, so the plain shape_add_trigger type is used.
        requestShapeAdd(pageState, hasAppend, false);
    }

    @Override
    public void requestForbidList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", GET_FORBID_LIST);
        sendJson(json);
    }

    @Override
    public Observable<MediaModel> getObservableOfBlockedUserFree() {
        if (blockedUserFreeObservable == null) {
            blockedUserFreeObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, BLOCKED_USER_FREE_TRIGGER_RES));
        }
        return blockedUserFreeObservable;
    }

    @Override
    public Observable<List<QuizItem>> getObservableOfParentRoomQuiz() {
        if (parentRoomQuizObservable == null) {
            LPRoomServerClient client = this;
            // The quiz list is read from the raw data of parent_room_quiz_res and mapped to
            // QuizItem objects.
            parentRoomQuizObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, PARENT_ROOM_QUIZ_RES))
                    .map(model -> client.parseParentRoomQuiz(model));
        }
        return parentRoomQuizObservable;
    }

    @Override
    public void requestMediaRemoteControl(SpeakerMessage message) {
        // Audition users and observers return without sending.
        if (!roomSession.isAudition() && !roomSession.isObserver()) {
            JsonObject json = GsonUtils.toJsonObject(message);
            json.addProperty("message_type", MEDIA_REMOTE_CONTROL_TRIGGER);
            sendJson(json);
        }
    }

    @Override
    public void sendJsonString(String request) {
        // Parsed and sent through sendJson, so the extra parameters are added;
        // sendJsonWithIdentity instead appends only the two ids to the raw text.
        sendJson(GsonUtils.parseJsonObject(request));
    }

    @Override
    public void requestStudyRoomTutorGroup() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_GROUP_REQ);
        sendJson(json);
    }

    @Override
    public void requestShapeDelete(ShapeRef shape) {
        // Defaults isSync to false.
        requestShapeDelete(shape, false);
    }

    @Override
    public Observable<LinkSwitchMessage> getObservableOfLinkTypeChange() {
        if (linkTypeChangeObservable == null) {
            linkTypeChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, LinkSwitchMessage.class, LINK_TYPE_CHANGE));
        }
        return linkTypeChangeObservable;
    }

    @Override
    public Observable<RoomStateMessage> getObservableOfLoginRes() {
        if (loginResObservable == null) {
            loginResObservable = ObservableUtils.create(new MessageObservableSource<>(this, RoomStateMessage.class, LOGIN_RES));
        }
        return loginResObservable;
    }

    @Override
    public void requestAttentionDetectionStart(long timeout) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ATTENTION_DETECTION_START_TRIGGER);
        json.addProperty("timeout", timeout);
        sendJson(json);
    }

    @Override
    public void requestBlockedUserList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BLOCKED_USER_LIST_REQ);
        sendJson(json);
    }

    @Override
    public void requestNoticeChange(int group, String content, String link) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_CHANGE_TRIGGER);
        json.addProperty("content", content);
        json.addProperty("link", link);
        json.addProperty("group", group);
        sendJson(json);
    }

    @Override
    public Observable<BaseMessage> getObservableOfPresenterClear() {
        if (presenterClearObservable == null) {
            presenterClearObservable = ObservableUtils.create(new MessageObservableSource<>(this, BaseMessage.class, PRESENTER_CLEAR));
        }
        return presenterClearObservable;
    }

    public PublishSubject<Throwable> getConnectErrorSubject() {
        // Created on first call; a failure that arrives before then is not delivered to anyone.
        if (connectErrorSubject == null) {
            connectErrorSubject = PublishSubject.create();
        }
        return connectErrorSubject;
    }

    @Override
    public Observable<ClassTarget> getObservableOfClassSwitch() {
        if (classSwitchObservable == null) {
            classSwitchObservable = ObservableUtils.create(new MessageObservableSource<>(this, ClassTarget.class, CLASS_SWITCH));
        }
        return classSwitchObservable;
    }

    @Override
    public void requestRollCall(long duration) {
        // The duration is sent as given; the server's roll call arrives on roll_call.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROLL_CALL_TRIGGER);
        json.addProperty("duration", duration);
        sendJson(json);
    }

    @Override
    public Observable<RollCallMessage> getObservableOfRollCall() {
        if (rollCallObservable == null) {
            rollCallObservable = ObservableUtils.create(new MessageObservableSource<>(this, RollCallMessage.class, ROLL_CALL));
        }
        return rollCallObservable;
    }

    @Override
    public void sendCustomBroadcast(String key, JsonElement value, boolean cache, boolean all) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CUSTOMCAST_SEND);
        json.addProperty("key", key);
        json.add("value", value);
        // cache and all are written as booleans inside options, parsed from the lenient text.
        json.add("options", GsonUtils.jsonParser.parse("{cache: " + cache + ", all: " + all + "}"));
        sendJson(json);
    }

    @Override
    public void requestCloudRecordStart() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLOUD_RECORD_COMMAND_SEND);
        json.addProperty("command", "start_processing");
        sendJson(json);
    }

    @Override
    public void requestQuizSolution(String quizId, Map<String, Object> solution) {
        // The solution map becomes a nested object under solution.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_SOLUTION_TRIGGER);
        json.addProperty("quiz_id", quizId);
        json.add("solution", GsonUtils.toJsonObject(solution));
        sendJson(json);
    }

    /**
     * Clears the broadcast cache kept under key: an empty value is cached in its place, so a
     * client joining later reads nothing to restore.
     */
    @Override
    public void removeCachedMessage(String key) {
        // Goes through sendBroadcast, so clearing a cache also counts toward the per-minute
        // broadcast limit and can be refused by it.
        sendBroadcast(key, new JsonObject(), true, true);
    }

    @Override
    public void requestDocChange(String docId) {
        // A document is shown from its first page.
        requestPageChange(docId, 0);
    }

    @Override
    public void requestPageChange(String docId, int page) {
        // page is always sent; for the whiteboard document, whose id is the string "0", the same
        // number is also sent as page_id.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PAGE_CHANGE_TRIGGER);
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        if ("0".equals(docId)) {
            json.addProperty("page_id", page);
        }
        sendJson(json);
    }

    @Override
    public void requestUserState(String userNumber) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_STATE_REQ);
        json.addProperty("user_number", userNumber);
        sendJson(json);
    }

    /**
     * Asks for the class info; cache is written after the request's own fields.
     */
    @Override
    public void requestClassInfo(boolean cache, ClassInfoRequest request) {
        // The request's fields come first, so message_type and cache overwrite any members of the
        // same name.
        JsonObject json = GsonUtils.toJsonObject(request);
        json.addProperty("message_type", CLASS_INFO_REQ);
        json.addProperty("cache", cache);
        sendJson(json);
    }

    /**
     * Asks for the room's state as it is at login; the answers come on the state streams.
     */
    @Override
    public void requestInitialState() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", INITIAL_STATE_REQ);
        sendJson(json);
    }

    @Override
    public void requestRoomStatus(String roomId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROOM_STATUS_REQ);
        json.addProperty("room_id", roomId);
        sendJson(json);
    }

    /**
     * Asks for the sync state of one user of a room; the answer comes on sync_res.
     */
    @Override
    public void requestSync(String roomId, String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SYNC_REQ);
        json.addProperty("room_id", roomId);
        json.addProperty("user_id", userId);
        sendJson(json);
    }

    @Override
    public void requestSyncAll() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SYNC_ALL_REQ);
        sendJson(json);
    }

    @Override
    public Observable<SyncResult> getObservableOfSyncResult() {
        if (syncResultObservable == null) {
            syncResultObservable = ObservableUtils.create(new MessageObservableSource<>(this, SyncResult.class, SYNC_RES));
        }
        return syncResultObservable;
    }

    @Override
    public Observable<StatusMessage> getObservableOfStatusMessage() {
        if (statusMessageObservable == null) {
            statusMessageObservable = ObservableUtils.create(new MessageObservableSource<>(this, StatusMessage.class, STATUS_MESSAGE));
        }
        return statusMessageObservable;
    }

    @Override
    public Observable<NotifyMessage> getObservableOfNotifyMessage() {
        if (notifyMessageObservable == null) {
            notifyMessageObservable = ObservableUtils.create(new MessageObservableSource<>(this, NotifyMessage.class, NOTIFY_MESSAGE));
        }
        return notifyMessageObservable;
    }

    /**
     * The room's live state (enabled or not).
     */
    @Override
    public Observable<LiveStateModel> getObservableOfLiveState() {
        if (liveStateObservable == null) {
            liveStateObservable = ObservableUtils.create(new MessageObservableSource<>(this, LiveStateModel.class, LIVE_STATE));
        }
        return liveStateObservable;
    }

    @Override
    public Observable<HomeworkListResponse> getObservableOfHomeworkAll() {
        if (homeworkAllObservable == null) {
            homeworkAllObservable = ObservableUtils.create(new MessageObservableSource<>(this, HomeworkListResponse.class, HOMEWORK_ALL_RES));
        }
        return homeworkAllObservable;
    }

    public void requestDocLibraryList() {
        // The list arrives on getObservableOfDocLibraryList.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_LIBRARY_LIST_REQ);
        sendJson(json);
    }

    @Override
    public void requestUserActiveRemove(UserModel user) {
        // The user is written field by field: type as its enum ordinal and end_type as its code,
        // without the group that requestUserActiveAdd adds.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_ACTIVE_REMOVE_TRIGGER);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", user.getUserId());
        userJson.addProperty("number", user.getNumber());
        userJson.addProperty("type", user.getType().ordinal());
        userJson.addProperty("name", user.getName());
        userJson.addProperty("avatar", user.avatar);
        userJson.addProperty("end_type", user.endType.getCode());
        json.add("user", userJson);
        sendJson(json);
    }

    @Override
    public Observable<MediaModel> getObservableOfH5RecordsAll() {
        if (h5RecordsAllObservable == null) {
            h5RecordsAllObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, H5_RECORDS_ALL_RES));
        }
        return h5RecordsAllObservable;
    }

    @Override
    public void requestLotteryState() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", COMMAND_LOTTERY_STATUS_REQ);
        sendJson(json);
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomActiveUserStatus() {
        if (studyRoomActiveUserStatusObservable == null) {
            studyRoomActiveUserStatusObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_ACTIVE_USER_STATUS_RES));
        }
        return studyRoomActiveUserStatusObservable;
    }

    @Override
    public void requestQuiz(String userNumber) {
        // Asks for one user's quizzes by number, unlike requestQuizResult, which names a quiz and
        // the local user.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_REQ);
        json.addProperty("user_number", userNumber);
        sendJson(json);
    }

    /**
     * Asks for the local user's state of one quiz; the reply comes on quiz_res.
     */
    @Override
    public void requestQuizResult(String quizId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_REQ);
        json.addProperty("quiz_id", quizId);
        // The number comes from the session's current user, not from the caller.
        json.addProperty("user_number", roomSession.getCurrentUser().getNumber());
        sendJson(json);
    }

    public void requestMyGift() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MY_GIFT_REQ);
        sendJson(json);
    }

    @Override
    public void requestShapeAll(String docId, int page) {
        // An empty layer with isSync false means no layer member is sent.
        requestShapeAll(docId, page, "", false);
    }

    @Override
    public Observable<GroupNotice> getObservableOfAwardGroup() {
        if (awardGroupObservable == null) {
            awardGroupObservable = ObservableUtils.create(new MessageObservableSource<>(this, GroupNotice.class, AWARD_GROUP_RES));
        }
        return awardGroupObservable;
    }

    @Override
    public void requestBdsRepaint(RepaintRequest request) {
        // The repaint request's fields become the message body; the answer arrives on
        // bds_repaint_res.
        JsonObject json = GsonUtils.toJsonObject(request);
        json.addProperty("message_type", BDS_REPAINT_REQ);
        sendJson(json);
    }

    @Override
    public Observable<SurveyListMessage> getObservableOfSurveyAnswerCount() {
        if (surveyAnswerCountObservable == null) {
            surveyAnswerCountObservable = ObservableUtils.create(new MessageObservableSource<>(this, SurveyListMessage.class, SURVEY_ANSWER_COUNT));
        }
        return surveyAnswerCountObservable;
    }

    @Override
    public void requestStudyRoomActiveUserStatus() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_ACTIVE_USER_STATUS_REQ);
        sendJson(json);
    }

    public Observable<ResponseCode> getObservableOfDocAttach() {
        if (docAttachObservable == null) {
            docAttachObservable = ObservableUtils.create(new MessageObservableSource<>(this, ResponseCode.class, DOC_ATTACH_RES));
        }
        return docAttachObservable;
    }

    @Override
    public void requestShapeUpdate(DocPageState pageState, boolean isSync) {
        JsonObject json = GsonUtils.toJsonObject(pageState);
        // Same s_ prefix rule as the ShapeUpdate overload, applied to a page state.
        json.addProperty("message_type", isSync ? "s_" + SHAPE_UPDATE_TRIGGER : SHAPE_UPDATE_TRIGGER);
        sendJson(json);
    }

    @Override
    public Observable<RollCallResult> getObservableOfRollCallResult() {
        if (rollCallResultObservable == null) {
            rollCallResultObservable = ObservableUtils.create(new MessageObservableSource<>(this, RollCallResult.class, ROLL_CALL_RESULT));
        }
        return rollCallResultObservable;
    }

    @Override
    public Flowable<MediaStreamModel> getFlowableOfMediaRepublishExt() {
        if (mediaRepublishExtFlowable == null) {
            mediaRepublishExtFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, MediaStreamModel.class, MEDIA_REPUBLISH_EXT));
        }
        return mediaRepublishExtFlowable;
    }

    @Override
    public Observable<LotteryResult> getObservableOfLotteryAbort() {
        if (lotteryAbortObservable == null) {
            lotteryAbortObservable = ObservableUtils.create(new MessageObservableSource<>(this, LotteryResult.class, COMMAND_LOTTERY_ABORT));
        }
        return lotteryAbortObservable;
    }

    @Override
    public void requestShapeDelete(ShapeRef shape, boolean isSync) {
        JsonObject json = GsonUtils.toJsonObject(shape);
        // Sync deletes go out as s_shape_del_trigger.
        json.addProperty("message_type", isSync ? "s_" + SHAPE_DEL_TRIGGER : SHAPE_DEL_TRIGGER);
        sendJson(json);
    }

    public Observable<ErrorCode> getObservableOfDocDetach() {
        if (docDetachObservable == null) {
            docDetachObservable = ObservableUtils.create(new MessageObservableSource<>(this, ErrorCode.class, DOC_DETACH_RES));
        }
        return docDetachObservable;
    }

    @Override
    public Flowable<UserOutMessage> getObservableOfUserOut() {
        if (userOutFlowable == null) {
            // Buffered like the other user streams, so user_out messages wait for slow subscribers
            // instead of being dropped.
            userOutFlowable = Flowable.create(new MessageFlowableSource<>(this, UserOutMessage.class, USER_OUT), BackpressureStrategy.BUFFER);
        }
        return userOutFlowable;
    }

    @Override
    public Observable<MediaModel> getObservableOfH5RecordsAdd() {
        if (h5RecordsAddObservable == null) {
            h5RecordsAddObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, H5_RECORDS_ADD));
        }
        return h5RecordsAddObservable;
    }

    @Override
    public Observable<SpeakerMessage> getObservableOfMediaRemoteControl() {
        if (mediaRemoteControlObservable == null) {
            mediaRemoteControlObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakerMessage.class, MEDIA_REMOTE_CONTROL));
        }
        return mediaRemoteControlObservable;
    }

    @Override
    public void requestH5RecordsAll(String docId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", H5_RECORDS_ALL_REQ);
        json.addProperty("doc_id", docId);
        if (roomSession.hasRelationClass()) {
            // relation_class is added only when the session has a relation class.
            json.addProperty("relation_class", roomSession.getRelationClassId());
        }
        sendJson(json);
    }

    // A login request that failed to send is moved to the front of the queue
    @Override
    public void onSendFailure(WebSocketClient client, WebSocketMessage message) {
        // The superclass handles the failure first; the login is moved afterwards.
        super.onSendFailure(client, message);
        if (message.getMessage().contains(LOGIN_REQ)) {
            // Removing before inserting leaves exactly one copy of the login, now at index 0 so it
            // goes before anything queued after it.
            socket.getMessageQueue().remove(message);
            socket.getMessageQueue().add(0, message);
        }
    }

    public Observable<DocListMessage> getObservableOfDocLibraryList() {
        if (docLibraryListObservable == null) {
            docLibraryListObservable = ObservableUtils.create(new MessageObservableSource<>(this, DocListMessage.class, DOC_LIBRARY_LIST_RES));
        }
        return docLibraryListObservable;
    }

    @Override
    public Observable<DocPageSync> getObservableOfDocAll() {
        if (docAllObservable == null) {
            docAllObservable = ObservableUtils.create(new MessageObservableSource<>(this, DocPageSync.class, DOC_ALL_RES));
        }
        return docAllObservable;
    }

    @Override
    public Observable<QuizStatus> getObservableOfAnswerSheetUpdate() {
        if (answerUpdateObservable == null) {
            answerUpdateObservable = ObservableUtils.create(new MessageObservableSource<>(this, QuizStatus.class, ANSWER_UPDATE));
        }
        return answerUpdateObservable;
    }

    /**
     * One submission to the running answer sheet, by answer id.
     */
    @Override
    public Observable<AnswerSubmitMessage> getObservableOfAnswerSubmit() {
        if (answerSubmitObservable == null) {
            answerSubmitObservable = ObservableUtils.create(new MessageObservableSource<>(this, AnswerSubmitMessage.class, ANSWER_SUBMIT));
        }
        return answerSubmitObservable;
    }

    /**
     * The submission counts of the running answer sheet, one item per answer id.
     */
    @Override
    public Observable<AnswerStats> getObservableOfAnswerStats() {
        if (answerStatsObservable == null) {
            answerStatsObservable = ObservableUtils.create(new MessageObservableSource<>(this, AnswerStats.class, ANSWER_STATS));
        }
        return answerStatsObservable;
    }

    @Override
    public Flowable<DocPageState> getFlowableOfShapeLaser() {
        if (shapeLaserFlowable == null) {
            shapeLaserFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocPageState.class, SHAPE_LASER));
        }
        return shapeLaserFlowable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomHangUp() {
        if (studyRoomHangUpObservable == null) {
            studyRoomHangUpObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_HANG_UP));
        }
        return studyRoomHangUpObservable;
    }

    public Observable<GiftMessage> getObservableOfGiftReceive() {
        if (giftReceiveObservable == null) {
            giftReceiveObservable = ObservableUtils.create(new MessageObservableSource<>(this, GiftMessage.class, GIFT_RECEIVE));
        }
        return giftReceiveObservable;
    }

    @Override
    public Observable<SelectUserMessage> getObservableOfRandomSelect() {
        if (randomSelectObservable == null) {
            randomSelectObservable = ObservableUtils.create(new MessageObservableSource<>(this, SelectUserMessage.class, RANDOM_SELECT_RES));
        }
        return randomSelectObservable;
    }

    @Override
    public void requestGroupInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", GROUP_INFO_REQ);
        sendJson(json);
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaPublishMix() {
        if (mediaPublishMixObservable == null) {
            mediaPublishMixObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaStreamModel.class, MEDIA_PUBLISH_MIX));
        }
        return mediaPublishMixObservable;
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaPublishExtDeny() {
        if (mediaPublishExtDenyObservable == null) {
            mediaPublishExtDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaStreamModel.class, MEDIA_PUBLISH_EXT_DENY));
        }
        return mediaPublishExtDenyObservable;
    }

    @Override
    public PublishSubject<String> getObservableOfRawMessage() {
        // Returned directly; it exists from construction and emits the raw doc, page and user
        // messages.
        return rawMessageSubject;
    }

    public Observable<MyGiftResult> getObservableOfMyGift() {
        if (myGiftObservable == null) {
            myGiftObservable = ObservableUtils.create(new MessageObservableSource<>(this, MyGiftResult.class, MY_GIFT_RES));
        }
        return myGiftObservable;
    }

    @Override
    public Observable<FromUserMessage> getObservableOfSpeakInviteReq() {
        if (speakInviteObservable == null) {
            speakInviteObservable = ObservableUtils.create(new MessageObservableSource<>(this, FromUserMessage.class, SPEAK_INVITE_REQ));
        }
        return speakInviteObservable;
    }

    @Override
    public Observable<SurveyMedals> getObservableOfSurveyPrev() {
        if (surveyPrevObservable == null) {
            surveyPrevObservable = ObservableUtils.create(new MessageObservableSource<>(this, SurveyMedals.class, SURVEY_PREV_RES));
        }
        return surveyPrevObservable;
    }

    @Override
    public Observable<SendListResult> getObservableOfLiveGiftBroadcast() {
        if (liveGiftBroadcastObservable == null) {
            liveGiftBroadcastObservable = ObservableUtils.create(new MessageObservableSource<>(this, SendListResult.class, LIVE_GIFT_BROADCAST));
        }
        return liveGiftBroadcastObservable;
    }

    @Override
    public Observable<GroupListMessage> getObservableOfGroupInfoUpdate() {
        if (groupInfoUpdateObservable == null) {
            groupInfoUpdateObservable = ObservableUtils.create(new MessageObservableSource<>(this, GroupListMessage.class, GROUP_INFO_UPDATE));
        }
        return groupInfoUpdateObservable;
    }

    public PublishSubject<Long> getHeartBeatSubject() {
        if (heartBeatSubject == null) {
            // Created on first call; ticks before that are not emitted.
            heartBeatSubject = PublishSubject.create();
        }
        return heartBeatSubject;
    }

    @Override
    public void requestNotice() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_REQ);
        sendJson(json);
    }

    @Override
    public void sendQuestion(String content) {
        // The sender block is built from the session's current user: type as its ordinal and
        // end_type as its code.
        UserModel user = roomSession.getCurrentUser();
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUESTION_SEND_REQ);
        JsonObject from = new JsonObject();
        from.addProperty("id", user.getUserId());
        from.addProperty("number", user.getNumber());
        from.addProperty("type", user.getType().ordinal());
        from.addProperty("name", user.getName());
        from.addProperty("avatar", user.avatar);
        from.addProperty("end_type", user.endType.getCode());
        json.add("from", from);
        json.addProperty("content", content);
        sendJson(json);
    }

    @Override
    public Observable<LotteryResult> getObservableOfStandardLotteryEnd() {
        if (standardLotteryEndObservable == null) {
            standardLotteryEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, LotteryResult.class, STANDARD_LOTTERY_END));
        }
        return standardLotteryEndObservable;
    }

    @Override
    public void requestShapeAppend(DocPageState pageState, boolean isSync) {
        JsonObject json = GsonUtils.toJsonObject(pageState);
        // Both font members are always removed from an appended shape, unlike requestShapeAdd,
        // which removes them only when no font family is set.
        JsonObject shapeJson = json.getAsJsonObject("shape");
        shapeJson.remove("fontItalic");
        shapeJson.remove("fontWeight");
        json.addProperty("message_type", isSync ? "s_" + SHAPE_APPEND_TRIGGER : SHAPE_APPEND_TRIGGER);
        sendJson(json);
    }

    @Override
    public void requestStudyRoomChange(LiveConstants.StudyRoomStatus status) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_CHANGE_TRIGGER);
        // The status enum's value is sent; sendRoomMode uses the same type with a RoomType code.
        json.addProperty("status", status.getValue());
        sendJson(json);
    }

    @Override
    public Observable<ListStatsModel> getObservableOfQuestionPullResponse() {
        if (questionPullObservable == null) {
            questionPullObservable = ObservableUtils.create(new MessageObservableSource<>(this, ListStatsModel.class, QUESTION_PULL_RES));
        }
        return questionPullObservable;
    }

    @Override
    public void requestAnswerStart(QuizStatus answer) {
        // Sets the type on the caller's object and sends it whole.
        answer.messageType = ANSWER_START_TRIGGER;
        sendJson(GsonUtils.toJsonObject(answer));
    }

    @Override
    public void requestQuizEnd(String quizId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_END_TRIGGER);
        json.addProperty("quiz_id", quizId);
        sendJson(json);
    }

    @Override
    public void requestRollCallFinish() {
        JsonObject json = new JsonObject();
        // Carries nothing but the type and the extra parameters.
        json.addProperty("message_type", ROLL_CALL_FINISH);
        sendJson(json);
    }

    @Override
    public Observable<TotalCountResult> getObservableOfLiveLike() {
        if (liveLikeObservable == null) {
            liveLikeObservable = ObservableUtils.create(new MessageObservableSource<>(this, TotalCountResult.class, LIVE_LIKE));
        }
        return liveLikeObservable;
    }

    @Override
    public void sendCommand(LinkInfoCommand command, String from, String to) {
        JsonObject json = new JsonObject();
        // Serialized to text and parsed back, like the DeviceCommand overload.
        JsonElement data = GsonUtils.jsonParser.parse(GsonUtils.toJsonString(command));
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.add("data", data);
        sendJson(json);
    }

    @Override
    public void requestClassEnd() {
        JsonObject json = new JsonObject();
        // The plain class end, without route or direct_end.
        json.addProperty("message_type", CLASS_END_TRIGGER);
        sendJson(json);
    }

    @Override
    public Observable<ContentMessage> getObservableOfNoticeChange() {
        if (noticeChangeObservable == null) {
            noticeChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, ContentMessage.class, NOTICE_CHANGE));
        }
        return noticeChangeObservable;
    }

    @Override
    public Observable<SwitchModel> getObservableOfQuestionForbid() {
        if (questionSwitchForbidObservable == null) {
            questionSwitchForbidObservable = ObservableUtils.create(new MessageObservableSource<>(this, SwitchModel.class, QUESTION_SWITCH_FORBID_RES));
        }
        return questionSwitchForbidObservable;
    }

    @Override
    public Observable<ReceivedCommand> getObservableOfCommand() {
        if (commandReceiveObservable == null) {
            commandReceiveObservable = ObservableUtils.create(new MessageObservableSource<>(this, ReceivedCommand.class, COMMAND_RECEIVE));
        }
        return commandReceiveObservable;
    }

    @Override
    public void requestStudentPaintSwitch(boolean cache, PaintAuthResult auth) {
        JsonObject json = GsonUtils.toJsonObject(auth);
        // cache is written after the auth fields, so it overrides any cache member the auth object
        // had.
        json.addProperty("message_type", STUDENT_PAINT_SWITCH_TRIGGER);
        json.addProperty("cache", cache);
        sendJson(json);
    }

    public void setMessageReceivedListener(MessageTypeListener messageReceivedListener) {
        // Replaces any earlier listener; null stops the type notices.
        this.messageReceivedListener = messageReceivedListener;
    }

    @Override
    public Observable<MediaModel> getObservableOfQuizStart() {
        if (quizStartObservable == null) {
            quizStartObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, QUIZ_START));
        }
        return quizStartObservable;
    }

    @Override
    public void requestUserActiveAdd(UserModel user) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_ACTIVE_ADD_TRIGGER);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", user.getUserId());
        userJson.addProperty("number", user.getNumber());
        userJson.addProperty("type", user.getType().ordinal());
        userJson.addProperty("name", user.getName());
        userJson.addProperty("avatar", user.avatar);
        userJson.addProperty("end_type", user.endType.getCode());
        // Unlike requestUserActiveRemove, the user's group is sent too.
        userJson.addProperty("group", user.groupId);
        json.add("user", userJson);
        sendJson(json);
    }

    @Override
    public Observable<WebRtcEvent> getObservableOfRoomReload() {
        if (roomReloadObservable == null) {
            roomReloadObservable = ObservableUtils.create(new MessageObservableSource<>(this, WebRtcEvent.class, ROOM_RELOAD));
        }
        return roomReloadObservable;
    }

    @Override
    public Observable<UserInMessage> getObservableOfUserActiveRemove() {
        // Returned directly, fed by the constructor's subscription.
        return userActiveRemoveSubject;
    }

    @Override
    public Observable<MirrorUserLists> getObservableOfMirrorModeList() {
        if (mirrorModeListObservable == null) {
            mirrorModeListObservable = ObservableUtils.create(new MessageObservableSource<>(this, MirrorUserLists.class, MIRROR_MODE_LIST_RES));
        }
        return mirrorModeListObservable;
    }

    @Override
    public void requestShapeAppend(DocPageState pageState) {
        // Defaults isSync to false.
        requestShapeAppend(pageState, false);
    }

    public void setPartnerConfig(RoomEnterConfig.LiveRoomConfig config) {
        // A value of 0 from the config leaves broadcasts unlimited.
        broadcastLimitPerMinute = config.broadcastTriggerSpeed;
    }

    @Override
    public Observable<RoomPageModel> getObservableOfQuestionSendResponse() {
        if (questionSendObservable == null) {
            questionSendObservable = ObservableUtils.create(new MessageObservableSource<>(this, RoomPageModel.class, QUESTION_SEND_RES));
        }
        return questionSendObservable;
    }

    @Override
    public Observable<AttentionEndMessage> getObservableOfAttentionDetectionEnd() {
        if (attentionDetectionEndObservable == null) {
            attentionDetectionEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, AttentionEndMessage.class, ATTENTION_DETECTION_END));
        }
        return attentionDetectionEndObservable;
    }

    // Adds the extra parameters to every outgoing request
    @Override
    public void sendJson(JsonObject json) {
        try {
            HashMap<String, Object> extraParams = this.extraParams;
            if (extraParams != null) {
                // Each extra parameter is added under its own key and replaces any member of that
                // name already in the request.
                for (String key : extraParams.keySet()) {
                    Object value = this.extraParams.get(key);
                    // Only String, Boolean, Integer, Long and JsonObject values are copied; a
                    // value of any other type, such as a Double, is skipped. With user_id "7",
                    // flag true and ratio 1.5, the request gains user_id and flag only.
                    if (value instanceof String) {
                        json.addProperty(key, String.valueOf(value));
                        continue;
                    }
                    if (value instanceof Boolean) {
                        json.addProperty(key, (Boolean) value);
                        continue;
                    }
                    if (value instanceof Integer) {
                        json.addProperty(key, (Integer) value);
                        continue;
                    }
                    if (value instanceof Long) {
                        json.addProperty(key, (Long) value);
                        continue;
                    }
                    if (value instanceof JsonObject) {
                        json.add(key, (JsonObject) value);
                    }
                }
            }
            // Serialized after the merge, so the logged and sent text includes the extra
            // parameters.
            sendRequest(GsonUtils.toJsonString(json));
        } catch (Exception e) {
            LivePlayerLog.logException(e);
        }
    }

    @Override
    public void requestDocAll() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_ALL_REQ);
        // relation_class is added only when the session has one.
        if (roomSession.hasRelationClass()) {
            json.addProperty("relation_class", roomSession.getRelationClassId());
        }
        sendJson(json);
    }

    @Override
    public void requestHomeworkDel(String homeworkId, LiveConstants.UserRole role) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", HOMEWORK_DEL_TRIGGER);
        json.addProperty("homework_id", homeworkId);
        // The role is sent as its code.
        json.addProperty("role", role.getCode());
        sendJson(json);
    }

    @Override
    public void sendCommand(LocalLogCommand command, String from, String to) {
        JsonObject json = new JsonObject();
        json.add("data", GsonUtils.jsonParser.parse(GsonUtils.toJsonString(command)));
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    public void requestDocAttach(DocListMessage.DocFileInfo doc) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_ATTACH_REQ);
        // The document info is nested under doc; the answer arrives on doc_attach_res.
        json.add("doc", GsonUtils.toJsonObject(doc));
        sendJson(json);
    }

    @Override
    public void release() {
        // The superclass releases first; after that the subjects complete so subscribers see the
        // end of their streams.
        super.release();
        PublishSubject<Throwable> connectErrorSubject = this.connectErrorSubject;
        if (connectErrorSubject != null) {
            connectErrorSubject.onComplete();
        }
        PublishSubject<String> rawMessageSubject = this.rawMessageSubject;
        if (rawMessageSubject != null) {
            rawMessageSubject.onComplete();
        }
        BehaviorSubject<RoomStateMessage> roomStateSubject = this.roomStateSubject;
        if (roomStateSubject != null) {
            roomStateSubject.onComplete();
        }
        BehaviorSubject<UserInMessage> userActiveAddSubject = this.userActiveAddSubject;
        if (userActiveAddSubject != null) {
            userActiveAddSubject.onComplete();
        }
        Disposable userActiveAddDisposable = this.userActiveAddDisposable;
        if (userActiveAddDisposable != null) {
            userActiveAddDisposable.dispose();
        }
        // These disposes go through RxUtils.dispose, the same helper onMessage uses on the flush
        // timer.
        RxUtils.dispose(userActiveRemoveDisposable);
        RxUtils.dispose(roomTypeDisposable);
        RxUtils.dispose(delayFlushDisposable);
        // Cleared so a released client no longer calls back into its listener.
        messageReceivedListener = null;
        List<Long> broadcastTimestamps = this.broadcastTimestamps;
        // The window is emptied, so a reused client starts counting broadcasts from zero.
        if (broadcastTimestamps != null) {
            broadcastTimestamps.clear();
        }
    }

    @Override
    public Flowable<DocIdMessage> getFlowableOfDocDel() {
        if (docDelFlowable == null) {
            docDelFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocIdMessage.class, DOC_DEL));
        }
        return docDelFlowable;
    }

    @Override
    public void requestMediaPublishExt(MediaStreamModel media) {
        // Sets the type on the caller's model and sends the model whole.
        media.messageType = MEDIA_PUBLISH_EXT_TRIGGER;
        sendJson(GsonUtils.toJsonObject(media));
    }

    @Override
    public Observable<MirrorConfig> getObservableOfMirrorModeSwitch() {
        if (mirrorModeSwitchObservable == null) {
            mirrorModeSwitchObservable = ObservableUtils.create(new MessageObservableSource<>(this, MirrorConfig.class, MIRROR_MODE_SWITCH));
        }
        return mirrorModeSwitchObservable;
    }

    public void requestLogin(String className, LiveConstants.LimitType speakState, UserModel user, String token,
                             int teacherPreferredLinkType, int linkTypeConsistency, String partnerId,
                             boolean checkUnique, boolean getCacheGroup) {
        // Built without the session: every field comes from the arguments, and the extra
        // parameters are added by sendJson.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", LOGIN_REQ);
        json.addProperty("speak_state", speakState.getCode());
        json.addProperty("token", token);
        json.addProperty("class_name", className);
        // check_unique is sent as 1 or 0.
        json.addProperty("check_unique", checkUnique ? 1 : 0);
        json.addProperty("partner_id", partnerId);
        JsonObject support = new JsonObject();
        // The support block is fixed except for the two link settings passed in.
        support.addProperty("points_decoder", 2);
        support.addProperty("teacher_preferred_link_type", teacherPreferredLinkType);
        support.addProperty("link_type_consistency", linkTypeConsistency);
        support.addProperty("doodle_version", 1);
        support.addProperty("protocol_version", 1);
        json.add("support", support);
        // The user is serialized to text and parsed back so ext_info can be added to it.
        JsonObject userJson = (JsonObject) GsonUtils.jsonParser.parse(GsonUtils.toJsonString(user));
        // ext_info is added only when the user's attach info is non-empty.
        if (!TextUtils.isEmpty(user.attachInfo)) {
            userJson.addProperty("ext_info", user.attachInfo);
        }
        json.add("user", userJson);
        // get_cache_group is sent only when true; false leaves it out rather than sending false.
        if (getCacheGroup) {
            json.addProperty("get_cache_group", Boolean.TRUE);
        }
        sendJson(json);
    }

    @Override
    public Observable<TimedRevokeMessage> getObservableOfAnswerSheetEnd() {
        if (answerEndObservable == null) {
            answerEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, TimedRevokeMessage.class, ANSWER_END));
        }
        return answerEndObservable;
    }

    @Override
    public Flowable<MediaModel> getObservableOfCustomBroadcastReceive() {
        if (customCastReceiveFlowable == null) {
            customCastReceiveFlowable = Flowable.create(new MessageFlowableSource<>(this, MediaModel.class, CUSTOMCAST_RECEIVE), BackpressureStrategy.BUFFER);
        }
        return customCastReceiveFlowable;
    }

    @Override
    public Observable<SpeakApplyMessage> getObservableOfSpeakApply() {
        // Audition users and observers get an empty stream that completes at once, and nothing is
        // cached for them.
        if (!roomSession.isAudition() && !roomSession.isObserver()) {
            if (speakApplyObservable == null) {
                speakApplyObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakApplyMessage.class, SPEAK_APPLY_REQ));
            }
            return speakApplyObservable;
        }
        return Observable.empty();
    }

    @Override
    public void requestBlockedUserFreeAll() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BLOCKED_USER_FREE_ALL_TRIGGER);
        sendJson(json);
    }

    @Override
    public void requestMediaUnpublish(String classId, String userId, String sessionId) {
        // Sent with route master; the three ids are taken as given.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MEDIA_UNPUBLISH);
        json.addProperty("class_id", classId);
        json.addProperty("user_id", userId);
        json.addProperty("session_id", sessionId);
        json.addProperty("route", "master");
        sendJson(json);
    }

    @Override
    public void requestPageAdd() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PAGE_ADD_TRIGGER);
        // New pages are added to the whiteboard document, whose id is "0".
        json.addProperty("doc_id", "0");
        sendJson(json);
    }

    public void sendLinkFeedback(String from, String to, JsonObject data) {
        JsonObject json = new JsonObject();
        // command_type is written into the caller's data object, so the caller's object is changed
        // too.
        data.addProperty("command_type", "link_feedback");
        json.add("data", data);
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    @Override
    public Observable<QuizStatus> getObservableOfAnswerSheetStart() {
        if (answerStartObservable == null) {
            answerStartObservable = ObservableUtils.create(new MessageObservableSource<>(this, QuizStatus.class, ANSWER_START));
        }
        return answerStartObservable;
    }

    @Override
    public void requestShapeLaser(DocPageState pageState, boolean isSync) {
        JsonObject json = GsonUtils.toJsonObject(pageState);
        // Same s_ prefix rule as the other shape requests.
        json.addProperty("message_type", isSync ? "s_" + SHAPE_LASER_TRIGGER : SHAPE_LASER_TRIGGER);
        sendJson(json);
    }

    @Override
    public void requestMixScreenChange(long classId, String mainScreenUid, String mainScreenMediaId, UserModel user) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MIX_SCREEN_CHANGE_TRIGGER);
        json.addProperty("class_id", classId);
        json.addProperty("main_screen_uid", mainScreenUid);
        json.addProperty("main_screen_media_id", mainScreenMediaId);
        // mix_template is always sent empty.
        json.addProperty("mix_template", "");
        json.add("user", GsonUtils.toJsonObject(user));
        sendJson(json);
    }

    @Override
    @Deprecated
    public Observable<SpeakApplyMessage> getObservableOfSpeakApplyDeny() {
        if (speakApplyDenyObservable == null) {
            // Receives speak_apply_deny messages as the same model as speak applications.
            speakApplyDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakApplyMessage.class, SPEAK_APPLY_DENY));
        }
        return speakApplyDenyObservable;
    }

    @Override
    public Observable<SpeakRequest> getObservableOfForbidChatAll() {
        if (forbidChatAllObservable == null) {
            forbidChatAllObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakRequest.class, MESSAGE_SEND_FORBID_ALL));
        }
        return forbidChatAllObservable;
    }

    @Override
    public void requestParentRoomQuiz() {
        // The answer arrives on getObservableOfParentRoomQuiz as a list.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PARENT_ROOM_QUIZ_REQ);
        sendJson(json);
    }

    /**
     * All three ids are sent as given under their own names.
     */
    public void requestCallService(String userNumber, String userId, String classId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CALL_SERVICE_REQ);
        json.addProperty("user_number", userNumber);
        json.addProperty("class_id", classId);
        json.addProperty("user_id", userId);
        sendJson(json);
    }

    @Override
    public Observable<UpdateKeysMessage> getObservableOfUserUpdate() {
        if (userUpdateObservable == null) {
            userUpdateObservable = ObservableUtils.create(new MessageObservableSource<>(this, UpdateKeysMessage.class, USER_UPDATE));
        }
        return userUpdateObservable;
    }

    @Override
    public Flowable<DocPayload> getFlowableOfDocAdd() {
        if (docAddFlowable == null) {
            docAddFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocPayload.class, DOC_ADD));
        }
        return docAddFlowable;
    }

    @Override
    public void requestMediaSubscribe(PlayRequestMessage request) {
        // Sets the type on the caller's request and sends it whole.
        request.messageType = MEDIA_SUBSCRIBE_REQ;
        sendJson(GsonUtils.toJsonObject(request));
    }

    @Override
    public void requestStudentAuthSwitch(boolean cache, StudentAuthMessage auth) {
        // cache is written last, so it overrides a cache member from the auth object.
        JsonObject json = GsonUtils.toJsonObject(auth);
        json.addProperty("message_type", STUDENT_AUTH_SWITCH_TRIGGER);
        json.addProperty("cache", cache);
        sendJson(json);
    }

    @Override
    public void sendSpeakApplyResponse(UserModel user, boolean accept) {
        // Audition users and observers send nothing.
        if (!roomSession.isAudition() && !roomSession.isObserver()) {
            JsonObject json = new JsonObject();
            json.add("user", GsonUtils.jsonParser.parse(GsonUtils.toJsonString(user)));
            // speak_state 0 accepts the application and 1 refuses it.
            if (accept) {
                json.addProperty("speak_state", 0);
            } else {
                json.addProperty("speak_state", 1);
            }
            json.addProperty("message_type", SPEAK_APPLY_RES);
            sendJson(json);
        }
    }

    @Override
    public void requestUserMediaUpdate(String classId, String userNumber, LiveConstants.DeviceState audioState, LiveConstants.DeviceState videoState) {
        LiveConstants.DeviceState none = LiveConstants.DeviceState.None;
        // With both states None there is nothing to update, and no request is sent.
        if (audioState == none && videoState == none) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_UPDATE_TRIGGER);
        json.addProperty("class_id", classId);
        json.addProperty("user_number", userNumber);
        Map<String, Object> user = new HashMap<>();
        // Only states other than None are put in the user map, and update_keys lists exactly the
        // keys present. With audio Off and video None, user holds audio_state alone and
        // update_keys is ["audio_state"].
        if (audioState != none) {
            user.put("audio_state", audioState.getCode());
        }
        if (videoState != none) {
            user.put("video_state", videoState.getCode());
        }
        List<String> updateKeys = new ArrayList<>();
        if (user.containsKey("audio_state")) {
            updateKeys.add("audio_state");
        }
        if (user.containsKey("video_state")) {
            updateKeys.add("video_state");
        }
        json.add("update_keys", GsonUtils.toJsonArray(updateKeys));
        json.add("user", GsonUtils.toJsonObject(user));
        sendJson(json);
    }

    public void setExtraParams(HashMap<String, Object> extraParams) {
        // The map is copied, so later changes to the caller's map do not reach outgoing requests;
        // null clears the parameters.
        if (extraParams != null) {
            this.extraParams = new HashMap<>(extraParams);
        } else {
            this.extraParams = extraParams;
        }
    }

    /**
     * Sends the session's live code (the id of the room whose broadcast this room relays) with
     * every later request, as broadcast_room_id.
     */
    @Override
    public void applyLiveCode() {
        // Creates the map when none was set, then adds the key, so later sends carry it through
        // sendJson.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put("broadcast_room_id", roomSession.getLiveCode());
    }

    @Override
    public Observable<CategoryListModel> getObservableOfQuestionPub() {
        if (questionPubObservable == null) {
            questionPubObservable = ObservableUtils.create(new MessageObservableSource<>(this, CategoryListModel.class, QUESTION_PUB));
        }
        return questionPubObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfAnswerPullRes() {
        if (answerPullObservable == null) {
            answerPullObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, ANSWER_PULL_RES));
        }
        return answerPullObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfHomeworkSyncNotice() {
        if (homeworkSyncNoticeObservable == null) {
            homeworkSyncNoticeObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, HOMEWORK_SYNC_NOTICE));
        }
        return homeworkSyncNoticeObservable;
    }

    @Override
    public void requestQuizSubmitToSuper(String quizId, String userNumber, String userName, Map<String, Object> solution) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", QUIZ_SUBMIT_TOSUPER);
        json.addProperty("quiz_id", quizId);
        json.addProperty("user_number", userNumber);
        json.addProperty("user_name", userName);
        json.add("solution", GsonUtils.toJsonObject(solution));
        sendJson(json);
    }

    @Override
    public Observable<BoolResult> getObservableOfBdsRepaint() {
        if (bdsRepaintObservable == null) {
            bdsRepaintObservable = ObservableUtils.create(new MessageObservableSource<>(this, BoolResult.class, BDS_REPAINT_RES));
        }
        return bdsRepaintObservable;
    }

    @Override
    public void requestDocAdd(Document document) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_ADD_TRIGGER);
        JsonObject doc = GsonUtils.toJsonObject(document);
        // The id is removed from the document before it is nested under doc.
        doc.remove("id");
        json.add("doc", doc);
        sendJson(json);
    }

    @Override
    public Observable<MediaModel> getObservableOfQuizEnd() {
        if (quizEndObservable == null) {
            quizEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, QUIZ_END));
        }
        return quizEndObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomTutorEnd() {
        if (studyRoomTutorEndObservable == null) {
            studyRoomTutorEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_TUTOR_END));
        }
        return studyRoomTutorEndObservable;
    }

    @Override
    public void requestTransferClassBegin(String relationClass) {
        JsonObject json = new JsonObject();
        json.addProperty("relation_class", relationClass);
        json.addProperty("message_type", TRANSFER_CLASS_BEGIN_REQ);
        sendJson(json);
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaPublishDeny() {
        if (mediaPublishDenyObservable == null) {
            mediaPublishDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaStreamModel.class, MEDIA_PUBLISH_DENY));
        }
        return mediaPublishDenyObservable;
    }

    @Override
    public void requestSpeakInvite(FromUserMessage invite) {
        // Observers and audition users send nothing.
        if (!roomSession.isObserver() && !roomSession.isAudition()) {
            JsonObject json = GsonUtils.toJsonObject(invite);
            json.addProperty("message_type", SPEAK_INVITE_REQ);
            sendJson(json);
        }
    }

    @Override
    public Flowable<DocPageMessage> getFlowableOfPageDel() {
        if (pageDelFlowable == null) {
            pageDelFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocPageMessage.class, PAGE_DEL));
        }
        return pageDelFlowable;
    }

    // Heartbeat runs only while connected
    @Override
    public void onStateChanged(WebSocketClient client, WebSocketClient.State state) {
        super.onStateChanged(client, state);
        if (state == WebSocketClient.State.Connected) {
            // A new heartbeat starts each time the state becomes Connected.
            this.heartBeatDisposable = startHeartBeat();
        } else {
            Disposable heartBeatDisposable = this.heartBeatDisposable;
            // Any state other than Connected stops the heartbeat if it is still running.
            if (heartBeatDisposable != null && !heartBeatDisposable.isDisposed()) {
                this.heartBeatDisposable.dispose();
            }
        }
    }

    @Override
    public void requestQuestionPub(ContactModel request) {
        // Sets the type on the caller's model and sends it whole.
        request.messageType = QUESTION_PUB_TRIGGER;
        sendJson(GsonUtils.toJsonObject(request));
    }

    @Override
    public void requestDocDelete(String docId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_DEL_TRIGGER);
        json.addProperty("doc_id", docId);
        sendJson(json);
    }

    @Override
    public void requestBlockedUserFree(String userNumber) {
        // An empty or null number returns without sending.
        if (TextUtils.isEmpty(userNumber)) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("message_type", BLOCKED_USER_FREE_TRIGGER);
        json.addProperty("user_number", userNumber);
        sendJson(json);
    }

    @Override
    public void requestClassTypeChange(boolean classType, long classId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_TYPE_CHANGE_TRIGGER);
        // The class id is sent as a string and class_type as 1 or 0, always with route master.
        json.addProperty("class_id", String.valueOf(classId));
        json.addProperty("class_type", classType ? 1 : 0);
        json.addProperty("route", "master");
        sendJson(json);
    }

    @Override
    public void requestForbidChat(UserModel from, UserModel to, long duration) {
        // The duration and both users go into the message model, which becomes the body.
        MediaRecordMessage message = new MediaRecordMessage();
        message.durationMs = duration;
        message.sender = from;
        message.receiver = to;
        JsonObject json = GsonUtils.toJsonObject(message);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        sendJson(json);
    }

    public void requestDocDetach(DocListMessage.DocFileInfo doc) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", DOC_DETACH_REQ);
        json.add("doc", GsonUtils.toJsonObject(doc));
        sendJson(json);
    }

    @Override
    public Observable<PresenterMessage> getObservableOfPresenterChange() {
        if (presenterChangeObservable == null) {
            presenterChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, PresenterMessage.class, PRESENTER_CHANGE));
        }
        return presenterChangeObservable;
    }

    @Override
    public Observable<BasicRecord> getObservableOfClassEnd() {
        if (classEndObservable == null) {
            classEndObservable = ObservableUtils.create(new MessageObservableSource<>(this, BasicRecord.class, CLASS_END));
        }
        return classEndObservable;
    }

    /**
     * The server's notice that the class ends in the given number of seconds.
     */
    @Override
    public Observable<ClassEndCountdown> getObservableOfClassEndCountdown() {
        if (classEndCountdownObservable == null) {
            classEndCountdownObservable = ObservableUtils.create(new MessageObservableSource<>(this, ClassEndCountdown.class, CLASS_END_COUNTDOWN));
        }
        return classEndCountdownObservable;
    }

    /**
     * Asks the server to call off a class end that is counting down.
     */
    @Override
    public void cancelClassEnd() {
        JsonObject json = new JsonObject();
        // Carries only the type and the extra parameters.
        json.addProperty("message_type", CLASS_END_CANCEL_TRIGGER);
        sendJson(json);
    }

    @Override
    public void sendKickOutCommand(String to, boolean goBack, boolean block) {
        JsonObject json = new JsonObject();
        // Only to is set; unlike sendCommand there is no from member.
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("to", to);
        JsonObject data = new JsonObject();
        // goBack picks the goback command, otherwise logout; not_block is 1 when block is false
        // and 0 when it is true.
        data.addProperty("command_type", goBack ? "goback" : "logout");
        data.addProperty("not_block", !block ? 1 : 0);
        json.add("data", data);
        sendJson(json);
    }

    @Override
    public void sendMediaRemoteControlResponse(String userId, boolean audioOn, boolean videoOn) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MEDIA_REMOTE_CONTROL_RES);
        json.addProperty("user_id", userId);
        // Both states are sent as booleans beside the user id.
        json.addProperty("audio_on", audioOn);
        json.addProperty("video_on", videoOn);
        sendJson(json);
    }

    @Override
    public void sendUserPageInfo(UserPageInfo info) {
        // Not cached by the server, sent to all, and counted against the broadcast limit.
        sendBroadcast("user_page_info", GsonUtils.toJsonObject(info), false, true);
    }

    @Override
    public void updateMuteState(String userId, boolean audio, boolean muted) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_MEDIA_CONTROL_TRIGGER);
        json.addProperty("user_id", userId);
        // The flag picks the key and the value is the inverse of muted: muting audio sends
        // audio_on false.
        json.addProperty(audio ? "audio_on" : "video_on", !muted);
        sendJson(json);
    }

    @Override
    public Flowable<DocPageMessage> getFlowableOfPageAdd() {
        if (pageAddFlowable == null) {
            pageAddFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocPageMessage.class, PAGE_ADD));
        }
        return pageAddFlowable;
    }

    @Override
    public void requestCloudRecord(LiveConstants.RecordState status, LiveConstants.UserRole role, Map<String, Object> data) {
        RecordModel model = new RecordModel();
        model.options = new RecordModel.RecordFlags();
        RecordModel.RecordOptions value = new RecordModel.RecordOptions();
        model.recordOptions = value;
        RecordModel.RecordFlags options = model.options;
        options.endEnabled = true;
        options.pauseEnabled = true;
        value.autoStart = true;
        // Only a code of 1 sends state 1; every other code sends 0.
        value.state = status.getCode() != 1 ? 0 : 1;
        // For Recording the message is empty; otherwise the trigger entry is removed from the map
        // and its text used, so it is not sent again in params, and a missing entry becomes the
        // text "null".
        model.recordOptions.message = status == LiveConstants.RecordState.Recording ? "" : String.valueOf(data.remove("trigger"));
        RecordModel.RecordOptions recordValue = model.recordOptions;
        recordValue.params = data;
        recordValue.type = role;
        JsonObject json = GsonUtils.toJsonObject(model);
        json.addProperty("message_type", BROADCAST_SEND);
        sendJson(json);
    }

    @Override
    public Flowable<MediaModel> getObservableOfBroadcastCache() {
        if (broadcastCacheFlowable == null) {
            broadcastCacheFlowable = Flowable.create(new MessageFlowableSource<>(this, MediaModel.class, BROADCAST_CACHE_RES), BackpressureStrategy.BUFFER);
        }
        return broadcastCacheFlowable;
    }

    @Override
    public Flowable<UserInMessage> getObservableOfUserIn() {
        if (userInFlowable == null) {
            userInFlowable = Flowable.create(new MessageFlowableSource<>(this, UserInMessage.class, USER_IN), BackpressureStrategy.BUFFER);
        }
        return userInFlowable;
    }

    @Override
    public void requestClassEnd(boolean useMasterRoute, boolean directEnd) {
        // The master route adds route master and, when directEnd is set, direct_end 1; otherwise
        // the plain requestClassEnd is sent.
        if (useMasterRoute) {
            JsonObject json = new JsonObject();
            json.addProperty("message_type", CLASS_END_TRIGGER);
            if (directEnd) {
                json.addProperty("direct_end", 1);
            }
            json.addProperty("route", "master");
            sendJson(json);
        } else {
            requestClassEnd();
        }
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaRepublishDeny() {
        // Receives the server's refusal of a media_republish_trigger request.
        if (mediaRepublishDenyObservable == null) {
            mediaRepublishDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaStreamModel.class, MEDIA_REPUBLISH_DENY));
        }
        return mediaRepublishDenyObservable;
    }

    @Override
    public Observable<DefinitionsMessage> getObservableOfVideoResolutionChange() {
        if (videoResolutionChangeObservable == null) {
            videoResolutionChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, DefinitionsMessage.class, VIDEO_RESOLUTION_CHANGE));
        }
        return videoResolutionChangeObservable;
    }

    @Override
    public Observable<MediaModel> getObservableOfH5SnapshotUpdate() {
        if (h5SnapshotUpdateObservable == null) {
            h5SnapshotUpdateObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, H5_SNAPSHOT_UPDATE));
        }
        return h5SnapshotUpdateObservable;
    }

    @Override
    public Flowable<MediaStreamModel> getFlowableOfMediaPublishExt() {
        if (mediaPublishExtFlowable == null) {
            mediaPublishExtFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, MediaStreamModel.class, MEDIA_PUBLISH_EXT));
        }
        return mediaPublishExtFlowable;
    }

    @Override
    public Observable<LotteryInfo> getObservableOfLottery() {
        if (lotteryBeginObservable == null) {
            lotteryBeginObservable = ObservableUtils.create(new MessageObservableSource<>(this, LotteryInfo.class, COMMAND_LOTTERY_BEGIN));
        }
        return lotteryBeginObservable;
    }

    @Override
    public void requestPageDelete(int pageId) {
        // Deletes a page of the whiteboard document "0" by its page id.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", PAGE_DEL_TRIGGER);
        json.addProperty("doc_id", "0");
        json.addProperty("page_id", pageId);
        sendJson(json);
    }

    @Override
    public Observable<Void> getObservableOfSurveyClose() {
        if (surveyCloseObservable == null) {
            surveyCloseObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, SURVEY_CLOSE_RECEIVE))
                    .map(model -> toVoid(model));
        }
        return surveyCloseObservable;
    }

    @Override
    public void requestStudyRoomStatus() {
        JsonObject json = new JsonObject();
        // The answer arrives on getObservableOfStudyRoomStatus and also feeds observeRoomType.
        json.addProperty("message_type", STUDY_ROOM_STATUS_REQ);
        sendJson(json);
    }

    @Override
    public void requestMirrorModeList() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", MIRROR_MODE_LIST_REQ);
        sendJson(json);
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomChange() {
        if (studyRoomChangeObservable == null) {
            studyRoomChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_CHANGE));
        }
        return studyRoomChangeObservable;
    }

    @Override
    public void requestShapeUpdate(DocPageState pageState) {
        requestShapeUpdate(pageState, false);
    }

    @Override
    public Flowable<HomeworkDetailResponse> getFlowableOfHomeworkAdd() {
        if (homeworkAddFlowable == null) {
            homeworkAddFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, HomeworkDetailResponse.class, HOMEWORK_ADD));
        }
        return homeworkAddFlowable;
    }

    /**
     * The self-study room mode, as study_room_status and study_room_change report it; the subject
     * keeps the latest one.
     */
    @Override
    public BehaviorSubject<LiveConstants.RoomType> observeRoomType() {
        if (roomTypeSubject == null) {
            roomTypeSubject = BehaviorSubject.create();
            // The subscription starts as soon as the subject is created, not when someone
            // subscribes, so the room type is tracked from the first call on.
            roomTypeDisposable = getObservableOfStudyRoomStatus()
                    .mergeWith(getObservableOfStudyRoomChange())
                    .map(message -> GsonUtils.fromJsonElement(message.data, ClassStatus.class))
                    .filter(status -> status.currentStatus != null)
                    .subscribe(status -> roomTypeSubject.onNext(status.currentStatus), Throwable::printStackTrace);
        }
        return roomTypeSubject;
    }

    /**
     * Switches the self-study room to another mode.
     */
    @Override
    public void sendRoomMode(LiveConstants.RoomType mode) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_CHANGE_TRIGGER);
        json.addProperty("status", mode.getCode());
        sendJson(json);
    }

    /**
     * The tutoring pairs of the self-study room, from the tutor_group of study_room_tutor_group_res.
     */
    @Override
    public Observable<List<ParticipantInfo>> observeParticipants() {
        // A new chain is built on every call; messages without data or without tutor_group are
        // skipped.
        return getObservableOfStudyRoomTutorGroup()
                .filter(message -> message.data != null && message.data.has("tutor_group"))
                .map(message -> GsonUtils.gson.<List<ParticipantInfo>>fromJson(message.data.get("tutor_group"), new TypeToken<List<ParticipantInfo>>() {}.getType()));
    }

    /**
     * A coach's answer to the local user's question: command_receive of command_type
     * coach_answer_question, whose value is the answer.
     */
    @Override
    public Observable<AnswerSubmit> observeAnswerSubmits() {
        // Only commands of type coach_answer_question whose value is a JSON object pass; the value
        // is then mapped to AnswerSubmit.
        return getObservableOfCommand()
                .filter(command -> command.data != null && command.data.has("command_type")
                        && "coach_answer_question".equals(command.data.get("command_type").getAsString())
                        && command.data.get("value") instanceof JsonObject)
                .map(command -> GsonUtils.fromJsonElement(command.data.getAsJsonObject("value"), AnswerSubmit.class));
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomStatus() {
        if (studyRoomStatusObservable == null) {
            studyRoomStatusObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_STATUS_RES));
        }
        return studyRoomStatusObservable;
    }

    @Override
    public Observable<SpeakerMessage> getObservableOfSpeakApplyRes() {
        if (speakApplyResObservable == null) {
            speakApplyResObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakerMessage.class, SPEAK_APPLY_RES));
        }
        return speakApplyResObservable;
    }

    @Override
    public BehaviorSubject<RoomStateMessage> getObservableOfRoomState() {
        // Returned as the subject itself, so holders can also push into it.
        return roomStateSubject;
    }

    /**
     * Holds the latest h5_doc_play_mode broadcast, which the classroom view model hands on here.
     */
    @Override
    public BehaviorSubject<DocPlayMode> getDocPlayModeSubject() {
        return docPlayModeSubject;
    }

    @Override
    public Flowable<MediaStreamModel> getObservableOfMediaRepublish() {
        if (mediaRepublishFlowable == null) {
            mediaRepublishFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, MediaStreamModel.class, MEDIA_REPUBLISH));
        }
        return mediaRepublishFlowable;
    }

    @Override
    public Flowable<MediaStreamModel> getObservableOfMediaPublish() {
        if (mediaPublishFlowable == null) {
            mediaPublishFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, MediaStreamModel.class, MEDIA_PUBLISH));
        }
        return mediaPublishFlowable;
    }

    @Override
    public void requestUserActive() {
        JsonObject json = new JsonObject();
        // The answer arrives on getObservableOfUserActive.
        json.addProperty("message_type", USER_ACTIVE_REQ);
        sendJson(json);
    }

    @Override
    public Observable<BaseMessage> getObservableOfBlockedUserFreeAll() {
        if (blockedUserFreeAllObservable == null) {
            blockedUserFreeAllObservable = ObservableUtils.create(new MessageObservableSource<>(this, BaseMessage.class, BLOCKED_USER_FREE_ALL_TRIGGER_RES));
        }
        return blockedUserFreeAllObservable;
    }

    @Override
    public void requestTransferClassStatus() {
        // The answer arrives on getObservableOfTransferClassStatus.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", TRANSFER_CLASS_STATUS_REQ);
        sendJson(json);
    }

    @Override
    public Observable<MediaRecordMessage> getObservableOfForbidChat() {
        if (forbidChatObservable == null) {
            forbidChatObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaRecordMessage.class, MESSAGE_SEND_FORBID));
        }
        return forbidChatObservable;
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaRepublishExtDeny() {
        if (mediaRepublishExtDenyObservable == null) {
            mediaRepublishExtDenyObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaStreamModel.class, MEDIA_REPUBLISH_EXT_DENY));
        }
        return mediaRepublishExtDenyObservable;
    }

    /**
     * Invites the user named by the model to speak (count 1) or withdraws the invitation (count 0).
     */
    @Override
    public void submitNameCount(NameCountModel invite) {
        // Observers and audition users send nothing; the model's name is sent as to and its count
        // as invite.
        if (!roomSession.isObserver() && !roomSession.isAudition()) {
            JsonObject json = new JsonObject();
            json.addProperty("message_type", SPEAK_INVITE_REQ);
            json.addProperty("to", invite.name);
            json.addProperty("invite", invite.count);
            sendJson(json);
        }
    }

    @Override
    public void sendSpeakInviteResponse(int confirm) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SPEAK_INVITE_RES);
        // confirm is sent as given.
        json.addProperty("confirm", confirm);
        sendJson(json);
    }

    @Override
    public void sendCommand(RuntimeInfoCommand command, String from, String to) {
        JsonObject json = new JsonObject();
        // Serialized to text and parsed back, like the other command overloads that take rtc
        // commands.
        json.add("data", GsonUtils.jsonParser.parse(GsonUtils.toJsonString(command)));
        json.addProperty("message_type", COMMAND_SEND);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    @Override
    public void requestCheckSupport() {
        JsonObject json = new JsonObject();
        // The answer arrives on getFlowableOfCheckSupport.
        json.addProperty("message_type", CHECK_SUPPORT_REQ);
        sendJson(json);
    }

    @Override
    public void requestDocUpdate(DocExtraMessage docExtra) {
        JsonObject json = GsonUtils.toJsonObject(docExtra);
        json.addProperty("message_type", DOC_UPDATE_TRIGGER);
        try {
            // Only checks that scrollTop parses as a number; a bad or missing value is logged as
            // an error and the request is still sent unchanged.
            Float.parseFloat(docExtra.extra.scrollTop);
        } catch (NumberFormatException | NullPointerException e) {
            LogReporter.getInstance().error("requestDocUpdate " + json);
        }
        sendJson(json);
    }

    @Override
    public Observable<MediaModel> getObservableOfQuizSolution() {
        if (quizSolutionObservable == null) {
            quizSolutionObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, QUIZ_SOLUTION));
        }
        return quizSolutionObservable;
    }

    @Override
    public Flowable<DocPageState> getFlowableOfShapeAdd() {
        if (shapeAddFlowable == null) {
            shapeAddFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocPageState.class, SHAPE_ADD, true));
        }
        return shapeAddFlowable;
    }

    @Override
    public Observable<WebRtcEvent> getObservableOfWebRtcTypeChange() {
        if (webrtcTypeChangeObservable == null) {
            webrtcTypeChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, WebRtcEvent.class, WEBRTC_TYPE_CHANGE));
        }
        return webrtcTypeChangeObservable;
    }

    @Override
    public void requestStudyRoomTutorStart(String from, String to) {
        JsonObject json = new JsonObject();
        // from and to are sent as given.
        json.addProperty("message_type", STUDY_ROOM_TUTOR_START_TRIGGER);
        json.addProperty("from", from);
        json.addProperty("to", to);
        sendJson(json);
    }

    @Override
    public Observable<UserStateMessage> getObservableOfUserState() {
        if (userStateObservable == null) {
            userStateObservable = ObservableUtils.create(new MessageObservableSource<>(this, UserStateMessage.class, USER_STATE_RES));
        }
        return userStateObservable;
    }

    @Override
    public Observable<BlockedUserMessage> getObservableOfBlockedUser() {
        if (blockedUserObservable == null) {
            blockedUserObservable = ObservableUtils.create(new MessageObservableSource<>(this, BlockedUserMessage.class, BLOCKED_USER));
        }
        return blockedUserObservable;
    }

    @Override
    public void requestUserNumberReplace(String classId, String userNumber, String replaceNumber) {
        JsonObject json = new JsonObject();
        // Uses the same user_update_trigger shape as the media update, with user_number_replace_me
        // as its single key.
        json.addProperty("message_type", USER_UPDATE_TRIGGER);
        json.addProperty("class_id", classId);
        json.addProperty("user_number", userNumber);
        Map<String, Object> user = new HashMap<>();
        user.put("user_number_replace_me", replaceNumber);
        List<String> updateKeys = new ArrayList<>();
        updateKeys.add("user_number_replace_me");
        json.add("update_keys", GsonUtils.toJsonArray(updateKeys));
        json.add("user", GsonUtils.toJsonObject(user));
        sendJson(json);
    }

    @Override
    public void requestUpdateDisplayName(String classId, String userNumber, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", USER_UPDATE_TRIGGER);
        json.addProperty("class_id", classId);
        json.addProperty("user_number", userNumber);
        Map<String, Object> user = new HashMap<>();
        // The same user_update_trigger shape as the number replacement, with the name as its key.
        user.put("name", name);
        List<String> updateKeys = new ArrayList<>();
        updateKeys.add("name");
        json.add("update_keys", GsonUtils.toJsonArray(updateKeys));
        json.add("user", GsonUtils.toJsonObject(user));
        sendJson(json);
    }

    /**
     * mock_clear_cache: the server dropped its cached room state, so the active users are asked
     * for again.
     */
    @Override
    public Observable<DataMessage> getObservableOfRefreshRequest() {
        if (refreshRequestObservable == null) {
            refreshRequestObservable = ObservableUtils.create(new MessageObservableSource<>(this, DataMessage.class, MOCK_CLEAR_CACHE));
        }
        return refreshRequestObservable;
    }

    @Override
    public Observable<MixStreamMessage> getObservableOfUserActive() {
        if (userActiveObservable == null) {
            userActiveObservable = ObservableUtils.create(new MessageObservableSource<>(this, MixStreamMessage.class, USER_ACTIVE_RES));
        }
        return userActiveObservable;
    }

    @Override
    public void requestNoticeChange(String content, String link) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_CHANGE_TRIGGER);
        // Sent without a group, unlike the overload that takes one.
        json.addProperty("content", content);
        json.addProperty("link", link);
        sendJson(json);
    }

    @Override
    public Observable<GroupMembers> getObservableOfGroupMemberUpdate() {
        if (groupMemberUpdateObservable == null) {
            groupMemberUpdateObservable = ObservableUtils.create(new MessageObservableSource<>(this, GroupMembers.class, GROUP_MEMBER_UPDATE));
        }
        return groupMemberUpdateObservable;
    }

    @Override
    public Observable<SpeakerMessage> getObservableOfSpeakApplyResult() {
        if (speakApplyResultObservable == null) {
            speakApplyResultObservable = ObservableUtils.create(new MessageObservableSource<>(this, SpeakerMessage.class, SPEAK_APPLY_RES_RESULT));
        }
        return speakApplyResultObservable;
    }

    @Override
    public Observable<MessageStatus> getObservableOfTransferClassStatus() {
        if (transferClassStatusObservable == null) {
            transferClassStatusObservable = ObservableUtils.create(new MessageObservableSource<>(this, MessageStatus.class, TRANSFER_CLASS_STATUS_RES));
        }
        return transferClassStatusObservable;
    }

    @Override
    public void requestCloudRecordResolution(String userId, int width, int height) {
        JsonObject json = new JsonObject();
        // Sent as a cloud_record_command_send of command change_resolution, with the size nested
        // under value.
        json.addProperty("message_type", CLOUD_RECORD_COMMAND_SEND);
        json.addProperty("command", "change_resolution");
        json.addProperty("user_id", userId);
        JsonObject value = new JsonObject();
        value.addProperty("width", width);
        value.addProperty("height", height);
        json.add("value", value);
        sendJson(json);
    }

    @Override
    public void requestNotice(int group) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", NOTICE_REQ);
        // Asks for the notice of one group.
        json.addProperty("group", group);
        sendJson(json);
    }

    @Override
    public void requestRollCallResponse() {
        JsonObject json = new JsonObject();
        // Carries only the type; it answers a roll call.
        json.addProperty("message_type", ROLL_CALL_RES);
        sendJson(json);
    }

    @Override
    public Observable<PlayStreamMessage> getObservableOfMediaSubscribe() {
        if (mediaSubscribeObservable == null) {
            mediaSubscribeObservable = ObservableUtils.create(new MessageObservableSource<>(this, PlayStreamMessage.class, MEDIA_SUBSCRIBE_RES));
        }
        return mediaSubscribeObservable;
    }

    @Override
    public void requestStudyRoomTutorEnd(String tutorId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", STUDY_ROOM_TUTOR_END_TRIGGER);
        // The tutor id is sent as given.
        json.addProperty("tutor_id", tutorId);
        sendJson(json);
    }

    @Override
    public void requestShapeAdd(DocPageState pageState, int hasAppend, boolean isSync) {
        JsonObject json = GsonUtils.toJsonObject(pageState);
        JsonObject shapeJson = json.getAsJsonObject("shape");
        // hasAppend is written inside the shape, the shape's index is removed, and doodleVersion
        // is always 1.
        shapeJson.addProperty("hasAppend", hasAppend);
        shapeJson.remove("index");
        shapeJson.addProperty("doodleVersion", 1);
        // Font style members are dropped only when the page info has no font family.
        if (pageState.pageInfo.fontFamily == null) {
            shapeJson.remove("fontItalic");
            shapeJson.remove("fontWeight");
        }
        // Sync adds go out as s_shape_add_trigger.
        json.addProperty("message_type", isSync ? "s_" + SHAPE_ADD_TRIGGER : SHAPE_ADD_TRIGGER);
        sendJson(json);
    }

    @Override
    public Observable<ShapeUpdate> getObservableOfShapeAll() {
        if (shapeAllObservable == null) {
            shapeAllObservable = ObservableUtils.create(new MessageObservableSource<>(this, ShapeUpdate.class, SHAPE_ALL_RES, true));
        }
        return shapeAllObservable;
    }

    @Override
    public void sendBroadcast(String key, JsonElement value, boolean cache, boolean all) {
        // Each call is counted by isBroadcastOverLimit, including ones it refuses.
        if (!isBroadcastOverLimit()) {
            JsonObject json = new JsonObject();
            json.addProperty("message_type", BROADCAST_SEND);
            json.addProperty("key", key);
            json.add("value", value);
            // cache and all become booleans inside options through the lenient parser: cache true
            // and all false give {"cache":true,"all":false}.
            json.add("options", GsonUtils.jsonParser.parse("{cache: " + cache + ", all: " + all + "}"));
            sendJson(json);
        } else {
            // A refused broadcast is only logged with its key; the caller is not told.
            LivePlayerLog.debug("broadcast", "forbid key " + key);
        }
    }

    /**
     * Broadcasts a room switch under its own key as {open: 1|0}. The switch is cached for later
     * joiners; notify also sends it back to this user.
     */
    @Override
    public void sendSwitch(String key, boolean open, boolean notify) {
        JsonObject value = new JsonObject();
        // open is 1 or 0; the switch goes through sendBroadcast, so the broadcast limit applies.
        value.addProperty("open", open ? 1 : 0);
        sendBroadcast(key, value, true, notify);
    }

    /**
     * Sends the teacher's command to the room; the sender is taken from the extra parameters.
     */
    @Override
    public void sendTeacherCommand() {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", TEACHER_COMMAND_TRIGGER);
        sendJson(json);
    }

    @Override
    public Observable<SurveyMessage> getObservableOfSurveyReceive() {
        if (surveyReceiveObservable == null) {
            surveyReceiveObservable = ObservableUtils.create(new MessageObservableSource<>(this, SurveyMessage.class, SURVEY_RECEIVE));
        }
        return surveyReceiveObservable;
    }

    @Override
    public void requestForbidAllChat(UserModel from, int group, int duration) {
        // The sender, group and duration go into the request model, which becomes the body.
        SpeakRequest request = new SpeakRequest();
        request.fromStudent = from;
        request.group = group;
        request.duration = duration;
        JsonObject json = GsonUtils.toJsonObject(request);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        sendJson(json);
    }

    @Override
    public void requestMirrorModeSwitch(String from, String to, boolean horizon, boolean vertical) {
        MirrorConfig config = new MirrorConfig();
        // toAll false and the target user number mark this as a switch for one user.
        config.toAll = false;
        config.from = from;
        config.userNumber = to;
        config.horizonMode = horizon ? 1 : 0;
        config.verticalMode = vertical ? 1 : 0;
        JsonObject json = GsonUtils.toJsonObject(config);
        json.addProperty("message_type", MIRROR_MODE_SWITCH_TRIGGER);
        sendJson(json);
    }

    @Override
    public Observable<ScoreMessage> getObservableOfAwardGroupInfo() {
        if (awardGroupInfoObservable == null) {
            awardGroupInfoObservable = ObservableUtils.create(new MessageObservableSource<>(this, ScoreMessage.class, AWARD_GROUP_INFO_RES));
        }
        return awardGroupInfoObservable;
    }

    @Override
    public void sendJsonWithIdentity(String request) {
        // Passes the raw text on; it is not parsed, so it must end with a closing brace.
        sendWithIdentity(request);
    }

    @Override
    public void requestQuizSubmit(String quizId, String userNumber, String userName, int userGroup, Map<String, Object> solution) {
        JsonObject json = new JsonObject();
        // The user's group is sent beside the number and name, unlike requestQuizSubmitToSuper.
        json.addProperty("message_type", QUIZ_SUBMIT);
        json.addProperty("quiz_id", quizId);
        json.addProperty("user_number", userNumber);
        json.addProperty("user_name", userName);
        json.addProperty("user_group", userGroup);
        json.add("solution", GsonUtils.toJsonObject(solution));
        sendJson(json);
    }

    @Override
    public void requestMediaRepublish(MediaStreamModel media) {
        media.messageType = MEDIA_REPUBLISH_TRIGGER;
        sendJson(GsonUtils.toJsonObject(media));
    }

    @Override
    public void sendMediaPublishRequest(MediaPublishRequest request) {
        request.messageType = MEDIA_PUBLISH_REQ;
        // An empty session id is turned into null rather than sent as an empty string.
        if (TextUtils.isEmpty(request.sessionId)) {
            request.sessionId = null;
        }
        sendJson(GsonUtils.toJsonObject(request));
    }

    @Override
    public void requestAnswerEnd(boolean isRevoke, long delay) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ANSWER_END_TRIGGER);
        json.addProperty("is_revoke", isRevoke);
        // is_revoke is sent as a boolean and delay as given.
        json.addProperty("delay", delay);
        sendJson(json);
    }

    @Override
    public void requestShapeLaser(DocPageState pageState) {
        // Builds the plain laser request itself rather than calling the sync overload.
        JsonObject json = GsonUtils.toJsonObject(pageState);
        json.addProperty("message_type", SHAPE_LASER_TRIGGER);
        sendJson(json);
    }

    @Override
    public void requestRollCallResult(String classId) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", ROLL_CALL_RESULT_REQ);
        // The class id is sent as given.
        json.addProperty("class_id", classId);
        sendJson(json);
    }

    @Override
    public void sendAttentionAlert(LowAttentionReport report) {
        // Sets the type on the caller's report and sends it whole.
        report.messageType = ATTENTION_DETECTION_ALERT_TRIGGER;
        sendJson(GsonUtils.toJsonObject(report));
    }

    @Override
    public void requestShapeAll(String docId, int page, String layer, boolean isSync) {
        JsonObject json = new JsonObject();
        // Sync requests use s_shape_all_req and add layer; plain requests send no layer.
        json.addProperty("message_type", isSync ? "s_" + SHAPE_ALL_REQ : SHAPE_ALL_REQ);
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        if (isSync) {
            json.addProperty("layer", layer);
        }
        // relation_class is added when the session has one, for both kinds.
        if (roomSession.hasRelationClass()) {
            json.addProperty("relation_class", roomSession.getRelationClassId());
        }
        sendJson(json);
    }

    @Override
    public Flowable<ShapeRef> getFlowableOfShapeDel() {
        if (shapeDelFlowable == null) {
            shapeDelFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, ShapeRef.class, SHAPE_DEL, true));
        }
        return shapeDelFlowable;
    }

    @Override
    public Observable<UserListMessage> getObservableOfForbidList() {
        if (forbidListObservable == null) {
            forbidListObservable = ObservableUtils.create(new MessageObservableSource<>(this, UserListMessage.class, GET_FORBID_LIST_RES));
        }
        return forbidListObservable;
    }

    @Override
    public Observable<DurationMessage> getObservableOfForbidChatAllRes() {
        if (forbidChatAllResObservable == null) {
            forbidChatAllResObservable = ObservableUtils.create(new MessageObservableSource<>(this, DurationMessage.class, MESSAGE_SEND_FORBID_ALL_RES));
        }
        return forbidChatAllResObservable;
    }

    @Override
    public Observable<GiftListResult> getObservableOfLiveGiftTeacherMsg() {
        if (liveGiftTeacherMsgObservable == null) {
            liveGiftTeacherMsgObservable = ObservableUtils.create(new MessageObservableSource<>(this, GiftListResult.class, LIVE_GIFT_TEACHER_MSG));
        }
        return liveGiftTeacherMsgObservable;
    }

    @Override
    public void requestSurveyAnswer(SurveyAnswerList answers) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", SURVEY_ANSWER_SEND);
        // The answer list is nested under survey_list.
        json.add("survey_list", GsonUtils.toJsonObject(answers));
        sendJson(json);
    }

    @Override
    public Observable<GroupCountMessage> getObservableOfUserCountChange() {
        if (userCountChangeObservable == null) {
            userCountChangeObservable = ObservableUtils.create(new MessageObservableSource<>(this, GroupCountMessage.class, USER_COUNT_CHANGE));
        }
        return userCountChangeObservable;
    }

    @Override
    public void requestAwardGroup(int group, String groupName) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", AWARD_GROUP_REQ);
        // Both the group number and its name are sent.
        json.addProperty("group", group);
        json.addProperty("group_name", groupName);
        sendJson(json);
    }

    @Override
    public Flowable<MediaModel> getObservableOfBroadcastReceive() {
        if (broadcastReceiveFlowable == null) {
            // Buffered, so broadcasts wait for slow subscribers instead of being dropped.
            broadcastReceiveFlowable = Flowable.create(new MessageFlowableSource<>(this, MediaModel.class, BROADCAST_RECEIVE), BackpressureStrategy.BUFFER);
        }
        return broadcastReceiveFlowable;
    }

    @Override
    public Observable<MediaModel> getObservableOfStudyRoomTutorApplyRes() {
        if (studyRoomTutorApplyResObservable == null) {
            studyRoomTutorApplyResObservable = ObservableUtils.create(new MessageObservableSource<>(this, MediaModel.class, STUDY_ROOM_TUTOR_APPLY_RES));
        }
        return studyRoomTutorApplyResObservable;
    }

    @Override
    public Flowable<DocPageState> getFlowableOfShapeAppend() {
        if (shapeAppendFlowable == null) {
            shapeAppendFlowable = FlowableUtils.create(new MessageFlowableSource<>(this, DocPageState.class, SHAPE_APPEND, true));
        }
        return shapeAppendFlowable;
    }

    @Override
    public void requestRecordShapeClean(String classId, String userId) {
        JsonObject json = new JsonObject();
        // Both ids are sent as given.
        json.addProperty("message_type", RECORD_SHAPE_CLEAN_REQ);
        json.addProperty("class_id", classId);
        json.addProperty("user_id", userId);
        sendJson(json);
    }

    @Override
    public void requestClassStart(int cameraRatio, int cameraQuality, Map<String, Object> definition) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", CLASS_START_TRIGGER);
        // -1 in either camera value, or no definition, leaves all three camera fields out.
        if (cameraRatio != -1 && cameraQuality != -1 && definition != null) {
            json.addProperty("camera_ratio", cameraRatio);
            json.addProperty("camera_quality", cameraQuality);
            json.add("large_class_definition", GsonUtils.toJsonObject(definition));
        }
        sendJson(json);
    }

    public LPRoomServerClient(String tag, int type, ArrayList<ChatServer> serverList) {
        super(tag, type, serverList);
    }

    private static Void toVoid(MediaModel model) throws Exception {
        return null;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * A message held back by the signal delay, with its raw text for the raw stream and its parsed
     * object for dispatch.
     */
    public static class PendingMessage {
        public String message;
        public JsonObject json;
        public long timestamp;

        public PendingMessage(String message, JsonObject json) {
            this.message = message;
            this.json = json;
            // The arrival time, which flushDelayedMessages compares with the signal delay.
            timestamp = System.currentTimeMillis();
        }
    }
}
