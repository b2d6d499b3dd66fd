// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.employer

enum TEmCreditRank {
  NORMAL = 0,
  REAL = 1,
  TRUST = 2,
}
