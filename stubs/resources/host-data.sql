-- Sample data of the Rice server stand-in.

-- Parameters (KR-WKFLW / All)
insert into KRNS_PARM_T values ('KR-WKFLW', 'All', 'Authorization.Roles.Student', 'BL-STUDENT,IN-STUDENT');
insert into KRNS_PARM_T values ('KR-WKFLW', 'All', 'Authorization.Roles.Staff', 'BL-STAFF,BL-FACULTY,IN-STAFF');
insert into KRNS_PARM_T values ('KR-WKFLW', 'All', 'Authorization.Roles.Alumni', 'BL-ALUMNI');
insert into KRNS_PARM_T values ('KR-WKFLW', 'All', 'Authorization.Student.Allowed', '/DocSearchConversionScreenHandler\.do.*,/ConversionRunServlet');

-- GDS: jstaff (1000000001) is staff at BL; jstudent (1000000002) is an undergraduate at BL
insert into GDS_PERSON values ('1000000001', null);
insert into GDS_PERSON_AFFILIATION values ('1000000001', 'Employee');
insert into GDS_CAMPUS_PERSON values ('1000000001', 'BL', 'Staff');
insert into GDS_PERSON values ('1000000002', 'Enrolled Student');
insert into GDS_PERSON_AFFILIATION values ('1000000002', 'Enrolled');
insert into GDS_CAMPUS_PERSON values ('1000000002', 'BL', 'Undergraduate');

-- ADS: UIS-STAFF holds jstaff and the nested group UIS-DEVELOPERS (jdev)
insert into ADS_PERSON values ('jstaff');
insert into ADS_PERSON values ('jdev');
insert into ADS_GROUP values ('UIS-STAFF');
insert into ADS_GROUP values ('UIS-DEVELOPERS');
insert into ADS_GROUP values ('BL-STUDENTS');
insert into ADS_GROUP_USER values ('UIS-STAFF', 'jstaff');
insert into ADS_GROUP_USER values ('UIS-DEVELOPERS', 'jdev');
insert into ADS_GROUP_GROUP values ('UIS-STAFF', 'UIS-DEVELOPERS');

-- FIS: chart BL; UNIV (top, no parent) <- UIS <- DEV, and UIS <- OPS (a sibling of DEV)
insert into FIS_CHART_T values ('BL', 'Bloomington', 'Y');
insert into FIS_CHART_T values ('IN', 'Indianapolis', 'Y');
insert into FIS_ORG_T values ('BL', 'UNIV', 'University', 'Y', null, null);
insert into FIS_ORG_T values ('BL', 'UIS', 'Information Systems', 'Y', 'BL', 'UNIV');
insert into FIS_ORG_T values ('BL', 'DEV', 'Development', 'Y', 'BL', 'UIS');
insert into FIS_ORG_T values ('BL', 'OPS', 'Operations', 'Y', 'BL', 'UIS');
insert into FIS_ORG_T values ('BL', 'OLD', 'Closed Office', 'N', 'BL', 'UIS');
-- LP1 and LP2 report to each other
insert into FIS_ORG_T values ('IN', 'LP1', 'Loop One', 'Y', 'IN', 'LP2');
insert into FIS_ORG_T values ('IN', 'LP2', 'Loop Two', 'Y', 'IN', 'LP1');
insert into FIS_ACCOUNT_T values ('BL', '1234567', 'DEV');
insert into FIS_ACCOUNT_T values ('BL', '7654321', 'OPS');
insert into FIS_SUB_ACCOUNT_T values ('BL', '1234567', 'SUB01', 'Development Travel', 'EX', '1', 'DEV', 'UIS', '1000000001', '200000001');
insert into FIS_SUB_ACCOUNT_T values ('BL', '1234567', 'SUB02', 'Development Equipment', 'EQ', '1', 'DEV', 'UIS', '1000000001', '200000001');
insert into FIS_SUB_ACCOUNT_T values ('BL', '7654321', 'SUB01', 'Operations Travel', 'EX', '1', 'OPS', 'UIS', '1000000003', '200000003');
insert into FIS_OBJECT_CODE_T values (2026, 'BL', '4000', 'Supplies');
insert into FIS_OBJECT_CODE_T values (2026, 'BL', '5000', 'Travel');
insert into FIS_OBJECT_CODE_T values (2026, 'IN', '5000', 'Travel');
insert into FIS_ACCOUNT_TRANSLATION_T values ('200000001', '1000000001');
insert into FIS_ACCOUNT_TRANSLATION_T values ('200000009', null);

-- KEW rules of the EPIC templates and document types
insert into KREW_RULE_TMPL_T values (1, 'EPICChartOrgDollarRangeTemplate');
insert into KREW_RULE_TMPL_T values (2, 'EPICSubAccountTemplate');
insert into KREW_RULE_TMPL_T values (3, 'EPICContentTemplate');
insert into KREW_RULE_T values (101, 'Requisition UIS under 5000', 1, 'EPICRequisition', 'UIS approves requisitions up to 5000', 1, 1);
insert into KREW_RULE_T values (102, 'Requisition UIS under 5000', 1, 'EPICRequisition', 'previous version', 0, 1);
insert into KREW_RULE_T values (103, 'Requisition UNIV over 5000', 1, 'EPICRequisition', 'UNIV approves requisitions over 5000', 1, 1);
insert into KREW_RULE_T values (104, 'Requisition retired rule', 1, 'EPICRequisition', 'inactive', 1, 0);
insert into KREW_RULE_T values (105, 'Payment request UIS', 1, 'EPICPaymentRequest', 'UIS approves payment requests', 1, 1);
insert into KREW_RULE_T values (201, 'Requisition sub-account SUB01', 2, 'EPICRequisition', 'SUB01 fiscal officer', 1, 1);
insert into KREW_RULE_T values (202, 'Payment request sub-account SUB01', 2, 'EPICPaymentRequest', 'SUB01 fiscal officer', 1, 1);
insert into KREW_RULE_T values (301, 'Requisition content', 3, 'EPICRequisition', 'content review', 1, 1);

-- KEW route log of document 5001: jstaff initiated it, jdev (1000000003) has an approve request,
-- jstudent (1000000002) is not on it
insert into KREW_DOC_HDR_T values (5001, 'EPICRequisition', '1000000001');
insert into KREW_ACTN_RQST_T values (1, 5001, '1000000003', 'A');
insert into KREW_ACTN_TKN_T values (1, 5001, '1000000001', 'C');

-- IMS history: people no longer in KIM
insert into IMS.IMS_HIST_PRSN_T values ('0900000001', 'Former', 'Frank', 'ffrmr', 'ffrmr@example.edu');
insert into IMS.IMS_HIST_PRSN_T values ('0900000002', 'Nameless', 'Nora', null, null);

-- EDL styles, document types, route nodes and workgroups for the EDL conversion run
insert into KREW_STYLE_T values (1, 'TravelStyle', '<xsl:stylesheet xmlns:my-class="xalan://edu.iu.uis.eden.edl.WorkflowFunctions"><xsl:if test="my-class:isUserInGroup(''UIS-STAFF'')">ADS.UIS-STAFF</xsl:if><xsl:if test="my-class:isUserInGroup(''TravelAdmins'')"/></xsl:stylesheet>', true);
insert into KREW_STYLE_T values (2, 'PlainStyle', '<xsl:stylesheet/>', true);
insert into KREW_DOC_TYP_T values (1, 'TravelRequest', 1, '<documentTypeSecurity><workgroup>UIS-STAFF</workgroup><workgroup>TravelAdmins</workgroup></documentTypeSecurity>');
insert into KREW_DOC_TYP_T values (2, 'OpenRequest', 1, null);
insert into KREW_RTE_NODE_T values (1, 'Notify');
insert into KREW_RTE_NODE_CFG_PARM_T values (1, 1, 'contentFragment', '<email name="Notify"><type>edu.iu.uis.eden.mail.Email</type></email>');
insert into KREW_RTE_NODE_T values (2, 'Approve');
insert into KREW_RTE_NODE_CFG_PARM_T values (2, 2, 'contentFragment', '<requests name="Approve"/>');
insert into EN_WRKGRP_T values (7001, 'UIS-STAFF', 'A', 1, 9001);
insert into EN_WRKGRP_T values (7002, 'TravelAdmins', 'W', 1, 9002);
insert into EN_WRKGRP_T values (7003, 'TravelAdmins', 'W', 0, 9003);
