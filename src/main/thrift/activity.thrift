// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.activity

include "type.thrift"
include "vote.thrift"

struct TActivity {
  1: i64 beginAt,
  2: type.TContent content,
  3: i64 endAt,
  4: i64 id,
  5: string organizer,
  6: string summary,
  7: i32 top,
  8: TActivityType type,
  9: bool vote,
  10: vote.TVote voteInfo,
}

struct TActivityPage {
  1: i64 cursor,
  2: list<TActivity> items = [],
}

// findByValue(menu index): all, today, to begin, ended
enum TActivityType {
  ALL = 0,
  TODAY = 1,
  TO_BEGIN = 2,
  ENDED = 3,
}

service TActivityService {
  TActivityPage getActivities(1: i64 cursor, 2: i32 pageSize, 3: TActivityType type) throws (1: type.TAppException ex),
  TActivity getActivity(1: i64 activityId) throws (1: type.TAppException ex),
}
