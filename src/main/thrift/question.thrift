// openapi types as the app uses them. Field ids and enum values are numbered in order where the app does not pin them.
namespace java com.belnevia.msc.openapi.question

include "dict.thrift"
include "type.thrift"

struct TAnswer {
  1: bool anonymous,
  2: type.TContent content,
  3: i64 id,
  4: i64 qid,
  5: string qtitle,
  6: TQUser quser,
}

struct TAnswerPage {
  1: i64 cursor,
  2: list<TAnswer> items = [],
}

struct TQUser {
  1: list<type.TNPair> tags,
  2: string title,
  3: type.TUser user,
  4: string wallUrl,
}

struct TQUserPage {
  1: i64 cursor,
  2: list<TQUser> items = [],
}

struct TQuestion {
  1: bool anonymous,
  2: TAnswer answer,
  3: type.TContent content,
  4: i64 id,
  5: list<type.TNPair> tags,
}

struct TQuestionPage {
  1: i64 cursor,
  2: list<TQuestion> items = [],
}

service TQuestionService {
  TAnswer getAnswer(1: i64 answerId) throws (1: type.TAppException ex),
  TAnswerPage getAnswers(1: i64 cursor, 2: i32 pageSize, 3: i64 qid) throws (1: type.TAppException ex),
  TQUser getQUser(1: i64 userId) throws (1: type.TAppException ex),
  TQUserPage getQUsers(1: i64 cursor, 2: i32 pageSize, 3: i64 boardId) throws (1: type.TAppException ex),
  TQuestion getQuestion(1: i64 qid) throws (1: type.TAppException ex),
  dict.TItem getQuestionTag(1: i32 tagId) throws (1: type.TAppException ex),
  TQuestionPage getQuestions(1: i64 cursor, 2: i32 pageSize, 3: i64 boardId, 4: i32 type, 5: i32 tagId) throws (1: type.TAppException ex),
  // (java.primitive): a Java primitive parameter, as some callers pass the int literal 0
  TAnswerPage getUserAnswers(1: i64 cursor, 2: i32 pageSize, 3: i64 userId (java.primitive), 4: i32 type) throws (1: type.TAppException ex),
  TQuestionPage getUserQuestions(1: i64 cursor, 2: i32 pageSize, 3: i64 userId (java.primitive), 4: i32 type) throws (1: type.TAppException ex),
  TAnswer postAnswer(1: i64 qid, 2: string content, 3: bool anonymous) throws (1: type.TAppException ex),
  TQuestion postQuestion(1: string title, 2: string describe, 3: list<i32> tags, 4: bool anonymous, 5: i64 boardId) throws (1: type.TAppException ex),
  i32 toggleLikeAnswer(1: i64 answerId) throws (1: type.TAppException ex),
}
