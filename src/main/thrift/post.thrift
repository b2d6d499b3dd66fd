// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.post

include "type.thrift"

service TPostService {
  type.TContentPage getPosts(1: i64 cursor, 2: i32 pageSize) throws (1: type.TAppException ex),
}
