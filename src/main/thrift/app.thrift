// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.app

include "type.thrift"

struct TApp {
  1: map<string,string> configs,
  2: bool hasUpdate,
}

struct TInvite {
  1: string code,
  2: i32 count,
  3: bool invited,
}

struct TItem {
  1: string body,
  2: string color,
  3: string imgUrl,
  4: string subTitle,
  5: string title,
  6: string url,
  7: bool needLogin,
}

struct TMenu {
  1: list<TItem> items = [],
}

service TAppService {
  bool beInvite(1: string code, 2: i32 type) throws (1: type.TAppException ex),
  TApp getApp(1: type.TDeviceType deviceType, 2: string version, 3: string appKey) throws (1: type.TAppException ex),
  TInvite getInvite() throws (1: type.TAppException ex),
  TMenu getMenu(1: string key, 2: i64 ts) throws (1: type.TAppException ex),
  map<string,TMenu> mgetMenu(1: map<string,i64> keyTimestamps) throws (1: type.TAppException ex),
}
