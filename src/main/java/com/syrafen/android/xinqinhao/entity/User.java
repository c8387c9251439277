/*
 * Holds one user's account, profile, organisation, push and task-count data as plain mutable
 * properties. Each getter and setter pair stores or returns its value unchanged. No method checks,
 * converts or links fields, so a date and its string form, a password and its salt, or the
 * permission list and its id string agree only if callers set each one. Unset String and List
 * fields read as null, unset int fields as 0 and unset booleans as false. Instances compare by
 * identity, since equals and hashCode are not overridden.
 */
package com.syrafen.android.xinqinhao.entity;

import java.util.List;

public class User {

	/**
	 * setPermissions stores the list reference it is given and getPermissions returns that same
	 * reference, so changes made to the list elsewhere show through here. The list is not tied to
	 * permissionsId or permissionMap.
	 */
	private List<Permissions> permissions;

	private String age;

	private String company;

	private String companyName;

	private String project;

	/**
	 * This is a primitive, so a user whose lock state was never set reads as false. getLocked
	 * exposes it with a get prefix rather than is.
	 */
	private boolean locked;

	private String emergencyphone;

	private String password;

	private String salt;

	private String identitydesc;

	private String token;

	private String employeeType;

	private String userphone;

	/**
	 * This id is an int, unlike the String ids such as companyid and departmentid. Because 0 is
	 * both the default and a possible value, it cannot by itself mark an unset id.
	 */
	private int id;

	private String department;

	private int projectid;

	private String codetime;

	private String code;

	private String status;

	/**
	 * This field is kept apart from createdate, and setting either leaves the other untouched. The
	 * same holds for codetimeString beside codetime.
	 */
	private String createdateString;

	private String codetimeString;

	private String type;

	private String createdate;

	private String identitytype;

	private String sex;

	private String emergency;

	private String job;

	private String companyid;

	private String projectName;

	private String repairs;

	private String position;

	private String username;

	private String realname;

	private String email;

	private String icon;

	private String userProject;

	private String userProjectAddress;

	private String authenticationInfo;

	private String workPassword;

	private String workSalt;

	private String agentType;

	/**
	 * appService and pushType are ints, so they read 0 until their setters are called.
	 */
	private int appService;

	private String loginType;

	private String isSign;

	private String iswaiBao;

	private String departmentid;

	private String rolesId;

	private String permissionsId;

	public void setAppService(int appService) {
		this.appService = appService;
	}

	public int getAppService() {
		return appService;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getAgentType() {
		return agentType;
	}

	public String getIdentitydesc() {
		return identitydesc;
	}

	public void setIdentitydesc(String identitydesc) {
		this.identitydesc = identitydesc;
	}

	/**
	 * This sets only invalidDate; invalidDateString is a separate field with its own setter. Both
	 * fields are declared after these accessors, which Java allows.
	 */
	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}

	public String getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDateString(String invalidDateString) {
		this.invalidDateString = invalidDateString;
	}

	public String getInvalidDateString() {
		return invalidDateString;
	}

	/**
	 * '有效期至'
	 */
	private String invalidDate;

	private String invalidDateString;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCodetimeString(String codetimeString) {
		this.codetimeString = codetimeString;
	}

	public String getCodetimeString() {
		return codetimeString;
	}

	public void setCreatedateString(String createdateString) {
		this.createdateString = createdateString;
	}

	public String getCreatedateString() {
		return createdateString;
	}


	/**
	 * Primitive flags default to false. passwordSure and passwordSure2 below are stored as given,
	 * and this class never compares them with password or with each other.
	 */
	private boolean rememberMe;

	private String passwordSure;

	private String passwordSure2;

	public String getPasswordSure() {
		return passwordSure;
	}

	public void setPasswordSure(String passwordSure) {
		this.passwordSure = passwordSure;
	}

	public String getPasswordSure2() {
		return passwordSure2;
	}

	public void setPasswordSure2(String passwordSure2) {
		this.passwordSure2 = passwordSure2;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public boolean getRememberMe() {
		return this.rememberMe;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}

	public void setEmployeeType(String employeeType) {
		this.employeeType = employeeType;
	}

	public String getEmployeeType() {
		return employeeType;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartment() {
		return department;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getProject() {
		return project;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}


	public void setUserProject(String userProject) {
		this.userProject = userProject;
	}

	public String getUserProject() {
		return userProject;
	}

	public void setAuthenticationInfo(String authenticationInfo) {
		this.authenticationInfo = authenticationInfo;
	}

	public String getAuthenticationInfo() {
		return authenticationInfo;
	}

	public void setWorkSalt(String workSalt) {
		this.workSalt = workSalt;
	}

	public String getWorkSalt() {
		return workSalt;
	}

	/**
	 * The value is stored as passed. workSalt is set separately and nothing here pairs the two,
	 * just as password and salt are independent.
	 */
	public void setWorkPassword(String workPassword) {
		this.workPassword = workPassword;
	}

	public String getWorkPassword() {
		return workPassword;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getRealname() {
		return realname;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAge() {
		return age;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getSalt() {
		return salt;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getJob() {
		return job;
	}

	public void setIdentitytype(String identitytype) {
		this.identitytype = identitytype;
	}

	public String getIdentitytype() {
		return identitytype;
	}

	public void setEmergencyphone(String emergencyphone) {
		this.emergencyphone = emergencyphone;
	}

	public String getEmergencyphone() {
		return emergencyphone;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	public String getEmergency() {
		return emergency;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean getLocked() {
		return locked;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCodetime(String codetime) {
		this.codetime = codetime;
	}

	public String getCodetime() {
		return codetime;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setRepairs(String repairs) {
		this.repairs = repairs;
	}

	public String getRepairs() {
		return repairs;
	}

	/**
	 * The stored reference is replaced, so passing null clears the list and getPermissions then
	 * returns null.
	 */
	public void setPermissions(List<Permissions> permissions){
		this.permissions = permissions;
	}
	public List<Permissions> getPermissions(){
		return this.permissions;
	}

	private String pushId;

	private int pushType;

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getPushType() {
		return pushType;
	}


	/**
	 * This is held as one String; nothing here parses it or relates it to the permissions list.
	 */
	private String permissionMap;

	private String managerId;

	/**
	 * Setting moniorId or managerId does not change monitor or manager, which are separate fields
	 * with their own setters.
	 */
	private String moniorId;

	private String manager;

	private String monitor;

	/**
	 * The five counts are independent ints, each starting at 0. Nothing here checks that need,
	 * process, finished and error counts relate to allCount in any way.
	 */
	private int allCount;

	private int needCount;

	private int processCount;

	private int finishedCount;

	private int errorCount;


	public void setPermissionMap(String permissionMap){
		this.permissionMap = permissionMap;
	}
	public String getPermissionMap(){
		return this.permissionMap;
	}


	public void setManagerId(String managerId){
		this.managerId = managerId;
	}
	public String getManagerId(){
		return this.managerId;
	}


	public void setMoniorId(String moniorId){
		this.moniorId = moniorId;
	}
	public String getMoniorId(){
		return this.moniorId;
	}


	public void setManager(String manager){
		this.manager = manager;
	}
	public String getManager(){
		return this.manager;
	}


	public void setMonitor(String monitor){
		this.monitor = monitor;
	}
	public String getMonitor(){
		return this.monitor;
	}


	public void setAllCount(int allCount){
		this.allCount = allCount;
	}
	public int getAllCount(){
		return this.allCount;
	}


	public void setNeedCount(int needCount){
		this.needCount = needCount;
	}
	public int getNeedCount(){
		return this.needCount;
	}


	public void setProcessCount(int processCount){
		this.processCount = processCount;
	}
	public int getProcessCount(){
		return this.processCount;
	}


	public void setFinishedCount(int finishedCount){
		this.finishedCount = finishedCount;
	}
	public int getFinishedCount(){
		return this.finishedCount;
	}


	public void setErrorCount(int errorCount){
		this.errorCount = errorCount;
	}
	public int getErrorCount(){
		return this.errorCount;
	}


	public void setProjectTopClassId(int projectTopClassId) {
		this.projectTopClassId = projectTopClassId;
	}
	public int getProjectTopClassId() {
		return projectTopClassId;
	}

	/**
	 * This is declared after its accessors, and like the other int fields it reads 0 until set.
	 */
	private int projectTopClassId;

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIswaiBao(String iswaiBao) {
		this.iswaiBao = iswaiBao;
	}

	public String getIswaiBao() {
		return iswaiBao;
	}

	public void setDepartmentid(String departmentid) {
		this.departmentid = departmentid;
	}

	public String getDepartmentid() {
		return departmentid;
	}

	/**
	 * rolesId and permissionsId are plain Strings; no list or format inside them is parsed by this
	 * class.
	 */
	public void setRolesId(String rolesId) {
		this.rolesId = rolesId;
	}

	public String getRolesId() {
		return rolesId;
	}

	public void setPermissionsId(String permissionsId) {
		this.permissionsId = permissionsId;
	}

	public String getPermissionsId() {
		return permissionsId;
	}

	/**
	 * This is independent of userProject, so setting one leaves the other as it was.
	 */
	public void setUserProjectAddress(String userProjectAddress) {
		this.userProjectAddress = userProjectAddress;
	}

	public String getUserProjectAddress() {
		return userProjectAddress;
	}
}
