// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.sysnotice

include "app.thrift"
include "type.thrift"

service SysNotice {
  app.TApp getApp(1: type.TDeviceType deviceType, 2: string version, 3: string appKey) throws (1: type.TAppException ex),
}
