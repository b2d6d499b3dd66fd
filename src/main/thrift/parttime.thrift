// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.parttime

include "comment.thrift"
include "dict.thrift"
include "type.thrift"
include "user.thrift"

enum TEmAuditType {
  INFO = 0,
  NONE = 1,
  REAL = 2,
}

struct TEmployer {
  1: TEmAuditType auditType,
  2: type.TContent content,
  3: i64 id,
  4: string intro,
  5: list<type.TFile> photos,
}

struct TFreeTime {
  1: i32 day,
  2: set<type.TM> tms,
}

struct TParttime {
  1: map<string,string> attrs,
  2: bool clearing,
  3: string contact,
  4: string contactTel,
  5: type.TContent content,
  6: TPtDays days,
  7: i64 employerId,
  8: string employerTitle,
  9: bool fullCtl,
  10: type.TGender gender,
  11: list<string> gtags,
  12: i64 id,
  13: bool more,
  14: TPtProgress progress,
  15: string salary,
  16: string salaryUnitTitle,
  17: bool scheduled,
  18: map<TPtSpecial,string> specials,
  19: bool specialsRequired,
  20: TPtStatus status,
  21: i64 svcId,
  22: string thumbUrl,
  23: string time,
  24: TPtType type,
}

struct TParttimePage {
  1: i64 cursor,
  2: list<TParttime> items = [],
  3: string title,
}

struct TPtCheckOrder {
  1: i64 id,
  2: TPtCheckStatus status,
  3: string title,
}

struct TPtCheckResult {
  1: string msg,
  2: string title,
  3: TPtCheckResultType type,
  4: i32 value,
}

enum TPtCheckResultType {
  COUPON = 0,
  CREDIT = 1,
  REDPACK = 2,
}

enum TPtCheckStatus {
  ALREADY_CHECKOUT = 0,
  BEFORE_CHECKIN = 1,
  BEFORE_CHECKOUT = 2,
  CHECKIN = 3,
  CHECKOUT = 4,
}

enum TPtDays {
  ALL = 0,
}

struct TPtMyStat {
  1: string checkHint,
  2: list<TPtCheckOrder> checkOrders,
}

struct TPtOrder {
  1: bool cancel,
  2: bool first,
  3: i64 id,
  4: TParttime parttime,
  5: string result,
  6: TPtOrderStatus status,
  7: string statusTitle,
  8: string workDay,
}

struct TPtOrderPage {
  1: i64 cursor,
  2: list<TPtOrder> items = [],
}

enum TPtOrderStatus {
  ACK = 0,
  CANCEL = 1,
  CLEARED = 2,
  CONFIRM = 3,
  JOIN = 4,
  RATED = 5,
  REJECT = 6,
  WORKED = 7,
  WORKING = 8,
  WORK_NOT = 9,
}

struct TPtPreference {
  1: list<dict.TItem> areas,
  2: bool complete,
  3: i32 exp,
  4: list<TFreeTime> freeTimes,
  5: bool healthCert,
  6: bool notice,
  7: list<dict.TItem> ptCats,
}

struct TPtProgress {
  1: i32 index,
  2: list<string> labels,
  3: bool succ,
}

struct TPtQuery {
  1: list<i32> abilityIds,
  2: i32 areaId,
  3: i32 catId,
  4: list<i64> days,
  5: string keyword,
  6: TPtQueryOption option,
  7: bool practice,
}

enum TPtQueryOption {
  DAILY = 0,
  DEFAULT = 1,
  HIGH = 2,
  NEAREST = 3,
  PUBLISHED = 4,
  WEEKEND = 5,
}

enum TPtScene {
  PROMPT = 0,
}

enum TPtSpecial {
  BANK = 0,
  HEALTH = 1,
  HW = 2,
  PHOTO = 3,
}

enum TPtStatus {
  CLOSE = 0,
  FULL = 1,
  OPEN = 2,
  PRE_OPEN = 3,
}

struct TPtStock {
  1: i64 day,
  2: i32 female,
  3: i32 male,
}

struct TPtTotalStat {
  1: bool feedback,
}

enum TPtType {
  A = 0,
  B = 1,
  C = 2,
}

service TParttimeService {
  type.TPair ack(1: i64 confirmOrderId) throws (1: type.TAppException ex),
  void cancel(1: i64 orderId, 2: string reason, 3: i32 reasonId) throws (1: type.TAppException ex),
  type.TNPair checkOrderDays(1: i64 id, 2: list<i64> jobDays) throws (1: type.TAppException ex),
  TPtCheckResult checkin(1: i64 orderId, 2: bool applyExtraGrade, 3: type.TLocation location, 4: string md5Appkey, 5: list<i64> picIds) throws (1: type.TAppException ex),
  type.TPair complete(1: i64 orderId, 2: i32 salary) throws (1: type.TAppException ex),
  TEmployer getEmployer(1: i64 empId) throws (1: type.TAppException ex),
  TParttimePage getEmployerParttimes(1: i64 empId, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  comment.TCommentPage getEmployerRates(1: i64 parttimeId, 2: i64 cursor, 3: i32 pageSize, 4: bool flag) throws (1: type.TAppException ex),
  TParttimePage getFavParttimes(1: i64 cursor, 2: i32 pageSize, 3: bool blPractice) throws (1: type.TAppException ex),
  list<TParttime> getMoreParttimes(1: i64 id, 2: type.TLocation tLocation) throws (1: type.TAppException ex),
  TPtMyStat getMyStat() throws (1: type.TAppException ex),
  user.TUserPage getPartners(1: i64 parttimeId, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  TParttime getParttime(1: i64 id) throws (1: type.TAppException ex),
  TParttimePage getParttimes(1: i64 cursor, 2: i32 pageSize, 3: type.TLocation tLocation) throws (1: type.TAppException ex),
  TPtPreference getPreference() throws (1: type.TAppException ex),
  list<type.TLocation> getPtLocations(1: i64 id) throws (1: type.TAppException ex),
  TPtOrder getPtOrder(1: i64 orderId) throws (1: type.TAppException ex),
  TPtOrderPage getPtOrders(1: i64 cursor, 2: i32 pageSize, 3: i32 type, 4: bool practice) throws (1: type.TAppException ex),
  list<TPtStock> getPtStocks(1: i64 id) throws (1: type.TAppException ex),
  list<type.TNPair> getQueryHints() throws (1: type.TAppException ex),
  comment.TCommentPage getRatesByEmployer(1: i64 emplId, 2: i64 cursor, 3: i32 pageSize, 4: bool flag) throws (1: type.TAppException ex),
  TPtTotalStat getTotalStat() throws (1: type.TAppException ex),
  TPtOrder orderEx(1: i64 id, 2: list<i64> jobDays, 3: TPtScene tPtScene) throws (1: type.TAppException ex),
  void preferenceFeedback(1: i32 feedback) throws (1: type.TAppException ex),
  TParttimePage queryParttimes(1: i64 cursor, 2: i32 pageSize, 3: type.TLocation location, 4: TPtQuery tPtQuery) throws (1: type.TAppException ex),
  string rate(1: i64 orderId, 2: i32 rate, 3: string content, 4: list<i64> fileIds, 5: list<i32> scores) throws (1: type.TAppException ex),
  TParttimePage recommendParttimes(1: i64 timeStamp, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  TPtPreference updatePreference(1: TPtPreference ptPreference) throws (1: type.TAppException ex),
}
