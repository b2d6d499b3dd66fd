// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.practice

include "type.thrift"

struct TPrOrder {
  1: i64 id,
  2: TPractice practice,
  3: TPrOrderStatus status,
  4: string statusTitle,
}

struct TPrOrderPage {
  1: i64 cursor,
  2: list<TPrOrder> items = [],
}

enum TPrOrderStatus {
  FAVOR = 0,
  INTVIEW = 1,
  JOIN = 2,
  READ = 3,
}

struct TPrProgress {
  1: i32 index,
  2: list<string> labels,
  3: bool succ,
}

struct TPractice {
  1: bool closed,
  2: type.TContent content,
  3: string degreeTitle,
  4: i64 employerId,
  5: string employerTitle,
  6: i64 id,
  7: list<string> indus,
  8: TPrProgress progress,
  9: string salary,
  10: string salaryUnit,
  11: string thumbUrl,
  12: string wallUrl,
}

struct TPracticePage {
  1: i64 cursor,
  2: list<TPractice> items = [],
}

service TPracticeService {
  TPracticePage getEmployerPractices(1: i64 empId, 2: i64 cursor, 3: i32 pageSize) throws (1: type.TAppException ex),
  TPracticePage getFavPractices(1: i64 cursor, 2: i32 pageSize) throws (1: type.TAppException ex),
  TPrOrder getPrOrder(1: i64 orderId) throws (1: type.TAppException ex),
  TPrOrderPage getPrOrders(1: i64 cursor, 2: i32 pageSize, 3: i32 status) throws (1: type.TAppException ex),
  TPractice getPractice(1: i64 practiceId) throws (1: type.TAppException ex),
  string order(1: i64 practiceId) throws (1: type.TAppException ex),
}
