// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.msg

include "type.thrift"
include "user.thrift"

enum TMsgType {
  PRIV = 0,
  EMP = 1,
}

struct TCMsg {
  1: string body,
  2: string id,
  3: type.TFileType type,
}

struct TConversation {
  1: map<string,string> attrs,
  2: string id,
  3: i32 memberCount,
  4: string title,
  5: string url,
  6: bool admin,
  7: bool dnd,
}

struct TConversationPage {
  1: i64 cursor,
  2: list<TConversation> items = [],
}

struct TFeedMsg {
  1: string diaryBody,
  2: i32 diaryCount,
  3: string empBody,
  4: i32 empCount,
  5: string friendBody,
  6: i32 friendCount,
  7: string privBody,
  8: i32 privCount,
  9: string withMeBody,
  10: i32 withMeCount,
}

struct TMsg {
  1: string body,
  2: type.TContent content,
  3: i64 date,
  4: type.TFile file,
  5: i64 id,
  6: list<type.TContent> items,
  7: i16 layout,
  8: string title,
  9: i32 unread,
  10: string url,
  11: type.TUser user,
}

struct TMsgPage {
  1: i64 cursor,
  2: list<TMsg> items = [],
  3: i64 prevCursor,
}

service TChatService {
  void dismissConversation(1: string convId) throws (1: type.TAppException ex),
  list<type.TUser> findMembers(1: string convId, 2: string keyword, 3: i32 pageSize) throws (1: type.TAppException ex),
  TConversation getConversation(1: string convId) throws (1: type.TAppException ex),
  TConversation getConversationByBiz(1: type.TBiz biz, 2: i64 bizConvId) throws (1: type.TAppException ex),
  TConversationPage getConversations(1: i64 cursor, 2: i32 pageSize) throws (1: type.TAppException ex),
  user.TUserPage getMembers(1: string convId, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  type.TContentPage getNotices(1: string convId, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  map<i64,type.TUser> mgetUser(1: string convId, 2: list<i64> userIds) throws (1: type.TAppException ex),
  void removeNotice(1: i64 noticeId) throws (1: type.TAppException ex),
  TCMsg sendMsg(1: string convId, 2: TCMsg msg) throws (1: type.TAppException ex),
  type.TContent sendNotice(1: string convId, 2: string body) throws (1: type.TAppException ex),
  bool toggleBanUser(1: string convId, 2: i64 userId) throws (1: type.TAppException ex),
  bool toggleDnd(1: string convId, 2: i64 userId) throws (1: type.TAppException ex),
}

service TMsgService {
  TMsgPage getLatestMsgs(1: i64 cursor, 2: i32 pageSize, 3: TMsgType type) throws (1: type.TAppException ex),
  TMsg getPromptMsg(1: i64 id) throws (1: type.TAppException ex),
  TMsgPage getUserMsgs(1: i64 userId, 2: i64 cursor, 3: i32 pageSize, 4: bool prev) throws (1: type.TAppException ex),
  void removeMsgs(1: list<i64> msgIds) throws (1: type.TAppException ex),
  void removeMsgsWithUser(1: i64 userId) throws (1: type.TAppException ex),
  TMsg sendMsg(1: i64 userId, 2: string body, 3: i64 fileId) throws (1: type.TAppException ex),
}
