// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.board

include "type.thrift"

struct TBoard {
  1: string adKey,
  2: list<type.TContent> bests,
  3: string color,
  4: i32 count,
  5: string iconUrl,
  6: i64 id,
  7: string subTitle,
  8: string tagKey,
  9: string title,
  10: list<type.TContent> tops,
  11: string wallUrl,
  12: string wallUrl1,
}

service TBoardService {
  TBoard getBoard(1: i64 boardId) throws (1: type.TAppException ex),
  string getBoardsHtml() throws (1: type.TAppException ex),
}
