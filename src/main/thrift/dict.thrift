// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.dict

include "type.thrift"

struct TDepartment {
  1: string code,
  2: list<TItem> majors,
  3: string name,
}

struct TDict {
  1: list<TItem> items = [],
  2: i64 ts,
}

struct TDomain {
  1: i32 id,
  2: string name,
  3: string school,
  4: string schoolCode,
}

struct TItem {
  1: map<string,string> attrs,
  2: string code,
  3: string iconUrl,
  4: string name,
  5: string parentCode,
  6: string value,
}

struct TSchool {
  1: string code,
  2: list<TDepartment> departments,
  3: string name,
  4: string shortName,
}

service TDictService {
  type.TTriple getBankCard(1: string cardNo) throws (1: type.TAppException ex),
  // (java.primitive): a Java primitive parameter, as some callers pass the int literal 0
  TDict getDict(1: string key, 2: i64 ts (java.primitive)) throws (1: type.TAppException ex),
  list<TDomain> getDomains() throws (1: type.TAppException ex),
  TItem getNearestCity(1: type.TLocation location) throws (1: type.TAppException ex),
  TSchool getNearestSchool(1: type.TLocation location) throws (1: type.TAppException ex),
  list<TSchool> getNearestSchools(1: type.TLocation location) throws (1: type.TAppException ex),
  TSchool getSchool(1: string schoolCode, 2: i64 ts) throws (1: type.TAppException ex),
}
