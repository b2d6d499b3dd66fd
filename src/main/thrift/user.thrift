// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.user

include "type.thrift"

enum TRecommendType {
  POINT = 0,
  AT = 1,
}

enum TRelationAction {
  UN_FOLLOW = 0,
  FOLLOW = 1,
  BAN = 2,
  UN_BAN = 3,
}

enum TRelationType {
  BAN = 0,
  FOLLOW = 1,
  FAN = 2,
}

struct TExperience {
  1: i64 beginAt,
  2: string body,
  3: i64 endAt,
  4: string title,
  5: bool cert,
}

struct TRealUser {
  1: type.TTriple bankCard,
  2: list<TExperience> campuss,
  3: string career,
  4: type.TStatus certified,
  5: list<string> certs,
  6: string degree,
  7: list<TExperience> educations,
  8: string email,
  9: i16 enterYear,
  10: type.TGender gender,
  11: i32 height,
  12: list<type.TFile> imgs,
  13: list<string> intensions,
  14: string introduction,
  15: string major,
  16: string mobile,
  17: string name,
  18: i32 percent,
  19: list<type.TFile> pics,
  20: list<TExperience> practices,
  21: string residence,
  22: string school,
  23: list<string> tags,
  24: i32 weight,
  25: bool health,
  26: list<i32> qtags,
  27: string residenceCode,
  28: string verifySms,
}

struct TRemindConf {
  1: list<string> channels,
  2: type.TPair night,
  3: bool atMe,
  4: bool comment,
  5: bool conv,
  6: bool msg,
  7: bool sound,
  8: bool vibrate,
}

struct TSession {
  1: TUserProfile user,
}

struct TSnsBind {
  1: i64 id,
  2: type.TSnsType type,
  3: string accessToken,
  4: i64 expire,
  5: string signature,
}

struct TUserForm {
  1: i16 enterYear,
  2: string name,
  3: i64 avatar,
  4: string channel,
  5: string departmentCode,
  6: string deviceId,
  7: i32 domain,
  8: string email,
  9: type.TGender gender,
  10: string idNo,
  11: string inviteCode,
  12: string major,
  13: string mobile,
  14: string password,
  15: string schoolCode,
  16: string sign,
  17: string verifySms,
  18: i64 wall,
}

struct TUserPage {
  1: i64 cursor,
  2: list<type.TUser> items = [],
}

struct TUserProfile {
  1: type.TStatus certified,
  2: string degree,
  3: string departmentCode,
  4: string email,
  5: string idNo,
  6: string major,
  7: string majorCode,
  8: string mobile,
  9: i32 point,
  10: string realName,
  11: string region,
  12: string regionCode,
  13: string schoolCode,
  14: type.TUser user,
  15: bool complete,
}

struct TUserSetting {
  1: i16 msgPrivacy,
}

service TInterestService {
  void tipOff(1: type.TBiz biz, 2: i64 id, 3: i16 reason, 4: string body) throws (1: type.TAppException ex),
  bool toggleFav(1: type.TBiz biz, 2: i64 id) throws (1: type.TAppException ex),
  i32 toggleFollow(1: type.TBiz biz, 2: i64 id) throws (1: type.TAppException ex),
  i32 toggleLike(1: type.TBiz biz, 2: i64 id) throws (1: type.TAppException ex),
}

service TRelationService {
  i32 changeRelation(1: i64 userId, 2: TRelationAction action) throws (1: type.TAppException ex),
  TUserPage getRelationUsers(1: i64 userId, 2: TRelationType type, 3: i64 cursor, 4: i32 pageSize) throws (1: type.TAppException ex),
}

service TSessionService {
  TSession getSession() throws (1: type.TAppException ex),
  TSession guest(1: string deviceId, 2: i32 domainCode) throws (1: type.TAppException ex),
  TSession login(1: string account, 2: string password, 3: i16 loginType, 4: i32 domainCode) throws (1: type.TAppException ex),
  void logout() throws (1: type.TAppException ex),
  TSession snsLogin(1: TSnsBind tSnsBind) throws (1: type.TAppException ex),
}

service TUserConfService {
  TSnsBind addSnsBind(1: TSnsBind tSnsBind) throws (1: type.TAppException ex),
  TRealUser getRealUser() throws (1: type.TAppException ex),
  TRemindConf getRemindConf() throws (1: type.TAppException ex),
  TRealUser getResume() throws (1: type.TAppException ex),
  TUserSetting getSetting() throws (1: type.TAppException ex),
  list<TSnsBind> getSnsBinds() throws (1: type.TAppException ex),
  void removeSnsBind(1: i64 id) throws (1: type.TAppException ex),
  void submitCertificate() throws (1: type.TAppException ex),
  void updateMobile(1: string verifyCode, 2: string verifySms, 3: string mobile, 4: bool force) throws (1: type.TAppException ex),
  void updatePassword(1: string oldPassword, 2: string password) throws (1: type.TAppException ex),
  void updateRealUser(1: TRealUser realUser, 2: bool force) throws (1: type.TAppException ex),
  TRemindConf updateRemind(1: TRemindConf remindConf) throws (1: type.TAppException ex),
  void updateResume(1: TRealUser realUser) throws (1: type.TAppException ex),
  void updateSetting(1: TUserSetting userSetting) throws (1: type.TAppException ex),
  void updateUser(1: TUserForm form) throws (1: type.TAppException ex),
}

service TUserService {
  TUserPage findUsers(1: string keyword, 2: bool flag, 3: i64 cursor, 4: i32 pageSize) throws (1: type.TAppException ex),
  type.TContentPage getCredits(1: i64 cursor, 2: i32 pageSize) throws (1: type.TAppException ex),
  type.TUser getUser(1: i64 id) throws (1: type.TAppException ex),
  TUserProfile getUserProfile(1: i64 userId, 2: i64 ts) throws (1: type.TAppException ex),
  string getVerifyToken(1: string mobile, 2: string verifySms) throws (1: type.TAppException ex),
  bool hasPassword() throws (1: type.TAppException ex),
  bool isUserNameUsed(1: string name) throws (1: type.TAppException ex),
  list<type.TUser> recommendUsers(1: TRecommendType type, 2: i32 count) throws (1: type.TAppException ex),
  TSession registerUser(1: string verifyCode, 2: TUserForm form) throws (1: type.TAppException ex),
  void resetPassword(1: string verifyCode, 2: string password) throws (1: type.TAppException ex),
  i32 sendVerifySms(1: string mobile, 2: string deviceId, 3: bool register, 4: bool voice) throws (1: type.TAppException ex),
}
