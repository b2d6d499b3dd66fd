// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.feed

include "type.thrift"

struct TBest {
  1: i64 date,
  2: string title,
}

struct TBestPage {
  1: i64 cursor,
  2: list<TBest> items = [],
}

struct TFeed {
  1: type.TContent content,
  2: i64 id,
  3: type.TContent relateTo,
}

struct TFeedPage {
  1: i64 cursor,
  2: list<TFeed> items = [],
}

enum TFeedType {
  FAV = 0,
  FRIEND = 1,
  WITH_ME = 2,
}

struct TPtBest {
  1: i64 id,
  2: list<TPtBestItem> items,
  3: string mark,
  4: type.TFile pic,
  5: string url,
}

struct TPtBestItem {
  1: string body,
  2: string btn,
  3: string iconUrl,
  4: type.TStatus status,
  5: list<string> tags,
  6: string title,
}

struct TPtBestPage {
  1: i64 cursor,
  2: list<TPtBest> items = [],
}

service TFeedService {
  TBestPage getBests(1: i64 cursor, 2: i32 pageSize) throws (1: type.TAppException ex),
  TFeedPage getBoardFeeds(1: i64 boardId, 2: i64 cursor, 3: i32 pageSize, 4: i32 order) throws (1: type.TAppException ex),
  TFeedPage getFeeds(1: TFeedType type, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  TPtBestPage getPtBests(1: i64 cursor, 2: i32 pageSize) throws (1: type.TAppException ex),
  TFeedPage getTopicFeeds(1: string topicName, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  TFeedPage getUserFeeds(1: i64 userId, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
}
