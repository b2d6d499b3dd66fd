// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.type

enum TBiz {
  PARTTIME = 0,
  QA = 1,
  COMMENT = 2,
  ANSWER = 3,
  MSG = 4,
  USER = 5,
  ACTIVITY = 6,
  POST = 7,
  TOPIC = 8,
  TWEET = 9,
  BOARD = 10,
  PT_BEST = 11,
  QUESTION = 12,
  PRACTICE = 13,
}

enum TDeviceType {
  ANDROID = 0,
}

enum TFileType {
  IMAGE = 0,
  AUDIO = 1,
  TEXT = 2,
}

enum TGender {
  FEMALE = 0,
  MALE = 1,
  UNKNOWN = 2,
}

// FreeTimeService stores these values as rows 0..2
enum TM {
  AM = 0,
  PM = 1,
  EM = 2,
}

enum TSnsType {
  RENREN = 0,
  WEIXIN = 1,
  QQ = 2,
  WEIBO = 3,
  CLOUD = 4,
}

enum TStatus {
  AUDITING = 0,
  ENABLED = 1,
  DISABLED = 2,
}

// the app turns it into AppException(code, message, params)
exception TAppException {
  1: i32 code,
  2: string message,
  3: map<string,string> params,
}

struct TContent {
  1: map<string,string> attrs,
  2: TBiz biz,
  3: string body,
  4: i64 date,
  5: list<TFile> files,
  6: i64 id,
  7: i16 layout,
  8: TLocation location,
  9: TContentStat stat,
  10: TStatus status,
  11: string title,
  12: string url,
  13: TUser user,
  14: bool html,
}

struct TContentPage {
  1: i64 cursor,
  2: list<TContent> items = [],
}

struct TContentStat {
  1: i32 commentCount,
  2: i32 joinCount,
  3: i32 likeCount,
  4: i32 rate1Avg,
  5: i32 rate2Avg,
  6: i32 rateAllAvg,
  7: i32 rateAvg,
  8: i32 rateCount,
  9: i32 readCount,
  10: bool fav,
  11: bool follow,
  12: bool join,
  13: bool like,
}

struct TFile {
  1: i64 duration,
  2: i64 id,
  3: string name,
  4: string thumbUrl,
  5: TFileType type,
  6: string url,
}

struct TLocation {
  1: string address,
  2: i32 distance,
  3: i32 latE6,
  4: i32 lngE6,
}

struct TNPair {
  1: i64 key,
  2: string value,
}

struct TNTriple {
  1: i64 left,
  2: string middle,
  3: i64 owner,
  4: string right,
}

struct TPair {
  1: string key,
  2: string value,
}

struct TTriple {
  1: string left,
  2: string middle,
}

struct TUser {
  1: map<string,string> attrs,
  2: i64 avatar,
  3: string avatarUrl,
  4: i32 cert,
  5: string department,
  6: i16 enterYear,
  7: TGender gender,
  8: i64 id,
  9: string largeAvatarUrl,
  10: string name,
  11: string organ,
  12: i16 rank,
  13: string school,
  14: string sign,
  15: TUserStat stat,
  16: TStatus status,
  17: string title,
  18: string titleColor,
  19: string wallUrl,
}

struct TUserStat {
  1: map<string,i32> attrs,
  2: i32 fanCount,
  3: i32 followCount,
  4: bool ban,
  5: bool fan,
  6: bool follow,
}
