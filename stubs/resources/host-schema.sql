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

-- KEW rules (enRuleService stand-in)
create table KREW_RULE_TMPL_T (
	RULE_TMPL_ID bigint primary key,
	NM varchar(250) not null
);
create table KREW_RULE_T (
	RULE_ID bigint primary key,
	NM varchar(256),
	RULE_TMPL_ID bigint not null,
	DOC_TYP_NM varchar(64) not null,
	RULE_BASE_VAL_DESC varchar(2000),
	CUR_IND integer not null,
	ACTV_IND integer not null
);

-- KEW route logs (enWorkflowUtilityService stand-in)
create table KREW_DOC_HDR_T (
	DOC_HDR_ID bigint primary key,
	DOC_TYP_NM varchar(64),
	INITR_PRNCPL_ID varchar(40) not null
);
create table KREW_ACTN_RQST_T (
	ACTN_RQST_ID bigint primary key,
	DOC_HDR_ID bigint not null,
	PRNCPL_ID varchar(40),
	ACTN_RQST_CD varchar(1) not null
);
create table KREW_ACTN_TKN_T (
	ACTN_TKN_ID bigint primary key,
	DOC_HDR_ID bigint not null,
	PRNCPL_ID varchar(40) not null,
	ACTN_CD varchar(1) not null
);

-- IMS person history (read by IUIdentityArchiveServiceImpl through IMS.IMS_HIST_PRSN_V)
create schema IMS;
create table IMS.IMS_HIST_PRSN_T (
	EMPLID varchar(20) primary key,
	LAST_NAME varchar(80),
	FIRST_NAME varchar(80),
	USERNAME varchar(40),
	EMAIL varchar(200)
);
create view IMS.IMS_HIST_PRSN_V as select EMPLID, LAST_NAME, FIRST_NAME, USERNAME, EMAIL from IMS.IMS_HIST_PRSN_T;

-- KEW EDL styles, document types and route nodes (enStyleService, enDocumentTypeService and
-- enRouteNodeService stand-ins), and the workgroups of the earlier workflow version
create sequence KREW_STYLE_S start with 100;
create table KREW_STYLE_T (
	EDOC_LITE_STYLE_ID bigint primary key,
	NAME varchar(200) not null,
	XML_CONTENT clob,
	ACTIVE_IND boolean not null
);
create table KREW_DOC_TYP_T (
	DOC_TYP_ID bigint primary key,
	DOC_TYP_NM varchar(64) not null,
	CUR_IND integer not null,
	SEC_XML clob
);
create sequence KREW_RTE_NODE_CFG_PARM_S start with 100;
create table KREW_RTE_NODE_T (
	RTE_NODE_ID bigint primary key,
	NM varchar(255) not null
);
create table KREW_RTE_NODE_CFG_PARM_T (
	RTE_NODE_CFG_PARM_ID bigint primary key,
	RTE_NODE_ID bigint not null,
	KEY_CD varchar(255) not null,
	VAL clob
);
create table EN_WRKGRP_T (
	WRKGRP_ID bigint not null,
	WRKGRP_NM varchar(70) not null,
	WRKGRP_TYP_CD varchar(1),
	WRKGRP_CUR_IND integer not null,
	DOC_HDR_ID bigint
);

-- Sequences of Rice's KIM tables (their rows are kept by the businessObjectService stand-in)
create sequence KRIM_ENTITY_NM_ID_S start with 1000;
create sequence KRIM_ENTITY_EMAIL_ID_S start with 1000;
create sequence KRIM_ENTITY_PHONE_ID_S start with 1000;
create sequence KRIM_ENTITY_ADDR_ID_S start with 1000;
create sequence KRIM_ENTITY_EXT_ID_ID_S start with 1000;
create sequence KRIM_ENTITY_AFLTN_ID_S start with 1000;
create sequence KRIM_ENTITY_EMP_ID_S start with 1000;
