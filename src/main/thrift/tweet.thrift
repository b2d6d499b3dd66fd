// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.tweet

include "type.thrift"

struct TTweet {
  1: type.TContent content,
  2: i64 id,
  3: i32 point,
}

struct TTweetPage {
  1: i64 cursor,
  2: list<TTweet> items = [],
}

enum TTweetType {
  ALL = 0,
}

service TTweetService {
  TTweet getTweet(1: i64 tweetId) throws (1: type.TAppException ex),
  TTweetPage getTweets(1: TTweetType type, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  TTweet postTweet(1: string body, 2: list<i64> fileIds, 3: type.TLocation location, 4: i64 boardId) throws (1: type.TAppException ex),
  void removeTweet(1: i64 tweetId) throws (1: type.TAppException ex),
}
