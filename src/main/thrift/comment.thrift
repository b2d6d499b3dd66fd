// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.comment

include "type.thrift"

enum TCType {
  TIPOFF = 0,
}

struct TComment {
  1: type.TContent content,
  2: i32 floor,
  3: i64 id,
  4: i32 point,
  5: i32 rate,
  6: list<type.TNTriple> replies,
  7: string toTitle,
  8: string toUrl,
  9: TCType type,
}

struct TCommentPage {
  1: i64 cursor,
  2: list<TComment> items = [],
  3: i32 total,
}

service TCommentService {
  TCommentPage getComments(1: type.TBiz biz, 2: i64 bizId, 3: i64 cursor, 4: i32 pageSize, 5: bool flag) throws (1: type.TAppException ex),
  TComment postComment(1: type.TBiz biz, 2: i64 bizId, 3: string body, 4: list<i64> fileIds) throws (1: type.TAppException ex),
  void removeComment(1: i64 commentId) throws (1: type.TAppException ex),
}
