-- Host tables of the Rice server stand-in.
create table KRNS_PARM_T (
	NMSPC_CD varchar(20) not null,
	PARM_DTL_TYP_CD varchar(100) not null,
	PARM_NM varchar(255) not null,
	TXT varchar(4000),
	primary key (NMSPC_CD, PARM_DTL_TYP_CD, PARM_NM)
);

-- GDS directory (read by the GdsClient stand-in)
create table GDS_PERSON (
	EMPLID varchar(20) primary key,
	PRIMARY_STUDENT_AFFILIATION varchar(40)
);
create table GDS_PERSON_AFFILIATION (
	EMPLID varchar(20) not null,
	AFFILIATION varchar(40) not null
);
create table GDS_CAMPUS_PERSON (
	EMPLID varchar(20) not null,
	OU varchar(10) not null,
	AFFILIATION varchar(40) not null
);

-- ADS directory (read by the AdsHelper stand-in)
create table ADS_PERSON (
	USER_NAME varchar(40) primary key
);
create table ADS_GROUP (
	NAME varchar(100) primary key
);
create table ADS_GROUP_USER (
	GROUP_NAME varchar(100) not null,
	USER_NAME varchar(40) not null
);
create table ADS_GROUP_GROUP (
	GROUP_NAME varchar(100) not null,
	MEMBER_GROUP varchar(100) not null
);
