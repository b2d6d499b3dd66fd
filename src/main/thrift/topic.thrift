// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.topic

include "type.thrift"

struct TTopic {
  1: i32 feedCount,
  2: string imgUrl,
  3: string name,
  4: i32 userCount,
}

service TTopicService {
  list<string> findTopics(1: string keyword, 2: i32 count) throws (1: type.TAppException ex),
  TTopic getTopic(1: string topicName) throws (1: type.TAppException ex),
}
