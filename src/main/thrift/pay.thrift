// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.pay

include "type.thrift"

enum TAType {
  TRUST = 0,
  WALLET = 1,
}

struct TAccount {
  1: string alipayAccount,
  2: string alipayName,
  3: string alipayWdDesc,
  4: map<string,string> attrs,
  5: i32 balance,
  6: i32 coupons,
  7: string idNo,
  8: string weixinName,
  9: string weixinRealName,
  10: string weixinWdDesc,
  11: i32 withdrawMax,
  12: i32 withdrawMin,
}

enum TTChannel {
  ALIPAY = 0,
  TXBB = 1,
  WEIXIN = 2,
}

// the app names no constant (it only hands the value to PayUtils)
enum TTStatus {
  PENDING = 0,
  SUCCESS = 1,
  FAILED = 2
}

struct TTransaction {
  1: i32 amount,
  2: string body,
  3: i64 date,
  4: i64 id,
  5: TTStatus status,
  6: string title,
  7: i32 type,
  8: string url,
}

struct TTransactionPage {
  1: i64 cursor,
  2: list<TTransaction> items = [],
}

service TPayService {
  TAccount bindWeixin(1: string weixinToken) throws (1: type.TAppException ex),
  type.TNPair charge(1: i32 amount, 2: TTChannel channel, 3: TAType accountType) throws (1: type.TAppException ex),
  TAccount getAccount() throws (1: type.TAppException ex),
  i32 getBalance(1: TAType accountType) throws (1: type.TAppException ex),
  TTransactionPage getTransactions(1: i64 cursor, 2: i32 pageSize, 3: TAType accountType) throws (1: type.TAppException ex),
  string refund() throws (1: type.TAppException ex),
  TAccount updateAccount(1: TAccount account) throws (1: type.TAppException ex),
  string withdraw(1: i32 amount, 2: string securityCode, 3: TTChannel channel) throws (1: type.TAppException ex),
}
