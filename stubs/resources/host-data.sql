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
