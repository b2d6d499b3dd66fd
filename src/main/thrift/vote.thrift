// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.vote

include "type.thrift"

struct TVote {
  1: type.TContent content,
  2: i64 id,
  3: list<TVoteItem> items,
  4: i32 limit,
  5: i32 point,
  6: bool voted,
  7: bool thumb,
}

struct TVoteItem {
  1: i64 id,
  2: type.TFile thumb,
  3: string title,
  4: i32 voteCount,
  5: i32 votePercent,
  6: bool voted,
}

service TVoteService {
  TVote getVote(1: type.TBiz biz, 2: i64 bizId) throws (1: type.TAppException ex),
  TVote vote(1: i64 voteId, 2: set<i64> itemIds) throws (1: type.TAppException ex),
}
