create table combofile (
    id      number(19) primary key,
    uri     varchar2(1000),
    meta    varchar2(4000),
    md5     varchar2(32),
    created date
);
