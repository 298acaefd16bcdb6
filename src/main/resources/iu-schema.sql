-- The project's own tables.

-- FIS data: charts, organizations with their reports-to chart/org, accounts, sub-accounts,
-- object codes and the fiscal officers' UUID to emplId translation
create table FIS_CHART_T (
	FIN_COA_CD varchar(2) primary key,
	FIN_COA_DESC varchar(40),
	ACTIVE_IND varchar(1)
);
create table FIS_ORG_T (
	FIN_COA_CD varchar(2) not null,
	ORG_CD varchar(4) not null,
	ORG_NAME varchar(40),
	ACTIVE_IND varchar(1),
	REPORTS_TO_CHART varchar(2),
	REPORTS_TO_ORG varchar(4),
	primary key (FIN_COA_CD, ORG_CD)
);
create table FIS_ACCOUNT_T (
	FIN_COA_CD varchar(2) not null,
	ACCOUNT_NBR varchar(7) not null,
	ORG_CD varchar(4) not null,
	primary key (FIN_COA_CD, ACCOUNT_NBR)
);
create table FIS_SUB_ACCOUNT_T (
	CHART_OF_ACCOUNTS_CODE varchar(2) not null,
	ACCOUNT_NUMBER varchar(7) not null,
	SUB_ACCOUNT_NUMBER varchar(5) not null,
	DESCRIPTION varchar(40),
	ACCOUNT_TYPE varchar(2),
	INDENT varchar(10),
	ORGANIZATION_CODE varchar(4),
	REPORTS_TO_ORGANIZATION_CODE varchar(4),
	EMPL_ID varchar(20),
	UUID varchar(20),
	primary key (CHART_OF_ACCOUNTS_CODE, ACCOUNT_NUMBER, SUB_ACCOUNT_NUMBER)
);
create table FIS_OBJECT_CODE_T (
	FISCAL_YEAR integer not null,
	FIN_COA_CD varchar(2) not null,
	FIN_OBJECT_CD varchar(4) not null,
	FIN_OBJECT_CD_NAME varchar(40),
	primary key (FISCAL_YEAR, FIN_COA_CD, FIN_OBJECT_CD)
);
create table FIS_ACCOUNT_TRANSLATION_T (
	FISCAL_OFFICER_UNVL_ID varchar(20) primary key,
	FISCAL_OFFICER_EMPL_ID varchar(20)
);

-- KIM integration: the IMS employee type and status codes received for each entity, beside the
-- KIM codes they were mapped to
create sequence EMP_TYPE_CD_MAP_S;
create table EMP_TYPE_CD_MAP_T (
	EMP_TYPE_CD_MAP_ID varchar(40) primary key,
	ENTITY_ID varchar(40) not null,
	KIM_EMP_TYPE_CD varchar(40),
	IMS_EMP_TYPE_CD varchar(40)
);
create sequence EMP_STAT_CD_MAP_S;
create table EMP_STAT_CD_MAP_T (
	EMP_STAT_CD_MAP_ID varchar(40) primary key,
	ENTITY_ID varchar(40) not null,
	KIM_EMP_STAT_CD varchar(40),
	IMS_EMP_STAT_CD varchar(40)
);
