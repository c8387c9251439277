// Stand-in for the app's backend server, for runs and tests on this machine: its state and what each endpoint does.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * 服务替身的内存状态（用户、工单、流程记录、通知、问题与消息、考勤、班组、项目、图片、版本），
 * 由数据文件初始化；每个接口按请求与当前状态计算应答，并按请求修改状态。
 * 实体的键名与客户端 entity 的 setter 一致。
 */
class ServerState {

    /** 工单状态名，下标即状态码（StringUtils.getOrderStatus） */
    private static final String[] STATUS = {"", "生成工单", "待分配", "已分配", "已接单", "已拒绝", "处理中", "已处理", "异常", "已完成"};
    private static final String[] DEALWITH = {"全部", "报修", "投诉", "特约"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final LocalTime LATE = LocalTime.of(9, 0);

    private final String mPictureBase;
    private final JSONArray mUsers, mProjects, mBanners, mTeams, mOrders, mRecords, mNotices, mQuestions,
            mMessages, mReasons, mAttendance, mVersions;
    private final JSONArray mAdvices = new JSONArray();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Map<String, Integer> mTokens = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Random mRandom = new Random();
    private int mSeq = 10000;

    /**
     * 数据文件中的 {base} 与 {pic} 换成本服务的主地址与图片地址
     */
    ServerState(String seedText, String base, String pictureBase) throws IOException {
        mPictureBase = pictureBase;
        JSONObject seed = JSON.parseObject(seedText.replace("{base}", base).replace("{pic}", pictureBase));
        mUsers = seed.getJSONArray("users");
        mProjects = seed.getJSONArray("projects");
        mBanners = seed.getJSONArray("banners");
        mTeams = seed.getJSONArray("teams");
        mOrders = seed.getJSONArray("orders");
        mNotices = seed.getJSONArray("notices");
        mQuestions = seed.getJSONArray("questions");
        mMessages = seed.getJSONArray("messages");
        mReasons = seed.getJSONArray("reasons");
        mVersions = seed.getJSONArray("versions");
        mRecords = new JSONArray();
        mAttendance = new JSONArray();
        // 占位文件：颜色 → 一张纯色 png，其它 → 几个字节
        JSONObject files = seed.getJSONObject("files");
        for (String name : files.keySet()) {
            String color = files.getString(name);
            if (name.endsWith(".png")) {
                BufferedImage image = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
                int[] pixels = new int[160 * 80];
                Arrays.fill(pixels, Integer.parseInt(color, 16));
                image.setRGB(0, 0, 160, 80, pixels, 0, 160);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                mFiles.put(name, out.toByteArray());
            } else {
                mFiles.put(name, ("stand-in file " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        // 工单：补齐编号，按当前状态生成走过的每一步流程记录
        for (JSONObject order : mOrders.toJavaList(JSONObject.class)) {
            int id = order.getIntValue("id");
            order.putIfAbsent("orderId", String.valueOf(5000 + id));
            order.putIfAbsent("assignId", String.valueOf(9000 + id));
            order.putIfAbsent("employeeId", "");
            order.putIfAbsent("picutres", "");
            order.putIfAbsent("returnCount", 0);
            int status = order.getIntValue("status");
            int[] steps = status == 3 ? new int[]{1, 3} : status == 4 ? new int[]{1, 3, 4} : status == 5 ? new int[]{1, 3, 5}
                    : status == 6 ? new int[]{1, 3, 4, 6} : status == 7 ? new int[]{1, 3, 4, 6, 7}
                    : status == 8 ? new int[]{1, 3, 4, 6, 8} : status == 9 ? new int[]{1, 3, 4, 6, 7, 9} : new int[]{1};
            JSONObject worker = user(order.getString("employeeId"));
            long time = ms(order.getString("createDate"));
            for (int step : steps) {
                String text = step == 5 ? "拒单原因：" + order.getString("rejectReason")
                        : STATUS[step] + (worker != null && (step == 3 || step == 4) ? "：" + worker.getString("realname") : "");
                addRecord(order, step, text, "", step >= 4 ? worker : null, time);
                time += 30 * 60 * 1000;
            }
        }
        // 问题与消息：time 为 yyyy-MM-dd HH:mm:ss
        Stream.concat(all(mQuestions), all(mMessages)).forEach(item -> item.put("createdate", ms((String) item.remove("time"))));
        // 考勤：daysAgo 天前的记录，sign/checkout 为 HH:mm
        for (JSONObject seedDay : seed.getJSONArray("attendance").toJavaList(JSONObject.class)) {
            LocalDate day = LocalDate.now().minusDays(seedDay.getIntValue("daysAgo"));
            JSONObject user = user(seedDay.getString("userid"));
            JSONObject record = newDay(user, day);
            String place = place(user);
            if (seedDay.containsKey("sign")) {
                record.put("signTime", String.valueOf(ms(day, seedDay.getString("sign"))));
                record.put("signAddress", place);
                record.put("wokeState", "5");
            }
            if (seedDay.containsKey("checkout")) {
                record.put("checkoutTime", String.valueOf(ms(day, seedDay.getString("checkout"))));
                record.put("checkoutAddress", place);
                record.put("wokeState", "0");
            }
            mAttendance.add(record);
        }
    }

    String smsCodeFor(String phone) {
        synchronized (this) {
            return mSmsCodes.get(phone);
        }
    }

    synchronized JSONArray advices() {
        return (JSONArray) mAdvices.clone();
    }

    synchronized JSONArray banners() {
        return mBanners;
    }

    synchronized byte[] file(String name) {
        return mFiles.get(name);
    }

    /**
     * 轮播图的文章页
     */
    synchronized String article(String id) {
        JSONObject banner = find(mBanners, "id", id);
        if (banner == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + banner.getString("title") + "</title></head><body><h3>"
                + banner.getString("title") + "</h3><p>" + banner.getString("article") + "</p></body></html>";
    }

    /**
     * 保存上传的文件，返回本服务提供它的地址
     */
    synchronized JSONObject upload(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String name = (++mSeq) + (dot < 0 ? "" : fileName.substring(dot));
        mFiles.put(name, bytes);
        JSONArray photos = new JSONArray();
        photos.add(mPictureBase + "files/" + name);
        return ok(new JSONObject().fluentPut("photos", photos));
    }

    /**
     * 一个接口的应答；没有这个接口时返回 null
     */
    synchronized JSONObject call(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "loginapp":
                return login(p);
            case "register/forgetpwdsms":
                return sendSmsCode(p.get("userphone"));
            case "register/forgetpwd":
                return resetPassword(p);
            case "information/selectBylogoInfostatus":
                return ok(new JSONObject().fluentPut("informationList", page(all(mBanners), p)));
            case "upload/getAnzhuobanbenxqh":
                return newestVersion();
        }
        Integer userId = mTokens.get(p.get("token"));
        JSONObject me = userId == null ? null : user(String.valueOf(userId));
        if (me == null) {
            return new JSONObject().fluentPut("code", 454).fluentPut("message", "登录已失效，请重新登录！");
        }
        switch (endpoint) {
            case "app/getUserDataByToken":
                return ok(new JSONObject().fluentPut("user", userData(me)));
            case "app/queryIncidentSum":
                return orderSum(me, p);
            case "app/queryMyOrderList":
                return myOrderList(me, p);
            case "app/orderCompetition":
                return grab(me, find(mOrders, "id", p.get("incidentid")));
            case "app/queryIncidents":
                return queryIncidents(me, p);
            case "app/getRejectReasons":
                return ok(mReasons);
            case "app/processMyOrder":
                return processOrder(me, p);
            case "app/queryOneIncident":
                JSONObject order = find(mOrders, "id", p.get("id"));
                return order == null ? fail("工单不存在！") : ok(orderData(order));
            case "app/queryIncidentRecord":
                List<JSONObject> records = all(mRecords).filter(r -> r.getString("incidentId").equals(p.get("incidentId")))
                        .collect(Collectors.toList());
                Collections.reverse(records);
                return ok(records);
            case "app/incidentRemark":
                return addRemark(me, find(mOrders, "id", p.get("id")), p.get("remark"));
            case "checkwork/choiceEmployeezuzhang":
                return ok(new JSONObject().fluentPut("list", teams(me)));
            case "checkwork/choiceEmployee":
                return ok(new JSONObject().fluentPut("list", employees(me, p)));
            case "app/assignRepairUser":
                return assign(me, p);
            case "checkwork/checkwork":
                return monthAttendance(who(me, p), p.get("yearmonth"));
            case "checkwork/findByTime":
                return dayAttendance(who(me, p), p.get("checkTime"));
            case "checkwork/sign":
                return sign(me, p);
            case "checkwork/findsignStatebyuser":
                return monthCounts(who(me, p), p.get("yearmonth"));
            case "information/allNotice":
                return ok(new JSONObject().fluentPut("data", page(all(mNotices)
                        .filter(n -> n.getIntValue("userId") == me.getIntValue("id"))
                        .sorted(Comparator.comparing((JSONObject n) -> n.getString("charCreateTime"))
                                .thenComparing(n -> n.getIntValue("id")).reversed()), p)));
            case "information/updateNotice":
                JSONObject notice = find(mNotices, "id", p.get("id"));
                if (notice == null || notice.getIntValue("userId") != me.getIntValue("id")) return fail("通知不存在！");
                notice.put("validFlag", p.containsKey("validFlag") ? toInt(p.get("validFlag")) : 1);
                return ok(null);
            case "app/queryIssueList":
                return ok(new JSONObject().fluentPut("data", page(questions(me, p), p)));
            case "app/queryMessages":
                return ok(all(mMessages).filter(m -> m.getString("issueId").equals(p.get("issueId")))
                        .map(this::messageData).collect(Collectors.toList()));
            case "app/sendMessage":
                return sendMessage(me, p);
            case "user/updateUserData":
                return updateUser(me, p);
            case "incident/incidentReprotData":
                return ok(new JSONObject().fluentPut("projects", mProjects));
            case "userAddress/addressInserOrUpdate":
                JSONObject project = find(mProjects, "id", p.get("projectId"));
                if (project == null) return fail("项目不存在！");
                me.put("projectid", project.getIntValue("id"));
                me.put("projectName", project.getString("name"));
                me.put("userProjectAddress", String.valueOf(p.get("userProjectAddress")));
                return ok(null);
            case "app/insertAdvice":
                return advice(me, p);
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 账号
    ///////////////////////////////////////////////////////////////////////////

    private JSONObject login(Map<String, String> p) {
        String account = String.valueOf(p.get("userphone"));
        JSONObject user = find(mUsers, "2".equals(p.get("loginType")) ? "username" : "userphone", account);
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return fail("账号或密码错误！");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, user.getIntValue("id"));
        return ok(token);
    }

    private JSONObject sendSmsCode(String phone) {
        if (find(mUsers, "userphone", phone) == null) return fail("该手机号未注册！");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(null);
    }

    private JSONObject resetPassword(Map<String, String> p) {
        JSONObject user = find(mUsers, "userphone", p.get("userphone"));
        String code = mSmsCodes.get(p.get("userphone"));
        if (user == null || code == null || !code.equals(p.get("code"))) return fail("验证码错误！");
        String password = p.get("password");
        if (password == null || password.length() < 6) return fail("密码不能少于6位！");
        user.put("password", password);
        mSmsCodes.remove(p.get("userphone"));
        return ok(null);
    }

    /**
     * 用户资料：不含密码，isSign 与各类工单数按当前状态计算
     */
    private JSONObject userData(JSONObject user) {
        JSONObject data = (JSONObject) user.clone();
        data.remove("password");
        data.put("isSign", onDuty(user) ? "1" : "0");
        List<JSONObject> mine = myOrders(user).collect(Collectors.toList());
        data.put("allCount", mine.size());
        String[] keys = {"needCount", "processCount", "finishedCount", "errorCount"};
        for (int tab = 1; tab <= 4; tab++) {
            final int t = tab;
            data.put(keys[tab - 1], mine.stream().filter(o -> tab(o) == t).count());
        }
        return data;
    }

    private JSONObject updateUser(JSONObject me, Map<String, String> p) {
        String[][] fields = {{"userName", "username"}, {"email", "email"}, {"icon", "icon"}};
        boolean changed = false;
        for (String[] field : fields) {
            if (p.containsKey(field[0])) {
                me.put(field[1], p.get(field[0]));
                changed = true;
            }
        }
        return changed ? ok(null) : fail("没有要修改的资料！");
    }

    private JSONObject advice(JSONObject me, Map<String, String> p) {
        String text = p.get("advice");
        if (text == null || text.trim().isEmpty()) return fail("意见不能为空！");
        mAdvices.add(new JSONObject().fluentPut("userId", me.getIntValue("id")).fluentPut("advice", text)
                .fluentPut("picture", String.valueOf(p.get("picture"))).fluentPut("createdate", System.currentTimeMillis()));
        System.out.println("Advice from " + me.getString("userphone") + ": " + text + " [" + p.get("picture") + "]");
        return ok(null);
    }

    private JSONObject newestVersion() {
        JSONObject data = new JSONObject();
        if (!mVersions.isEmpty()) {
            // 列表按从旧到新排列，最后一项为最新
            JSONObject newest = mVersions.getJSONObject(mVersions.size() - 1);
            data.put("xqh", newest.getString("name"));
            // 客户端去掉首尾各一个字符（CheckAppVersionBiz），所以地址带引号
            data.put("xqhUrl", "\"" + mPictureBase + "files/" + newest.getString("file") + "\"");
        }
        return ok(data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 工单
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 订单查询中“我的”工单：维修工为派给他的，后台管理员为全部，其他为本项目的
     */
    private Stream<JSONObject> myOrders(JSONObject user) {
        String type = user.getString("type");
        return all(mOrders).filter(o -> "3".equals(type) ? o.getString("employeeId").equals(user.getString("id"))
                : "8".equals(type) || o.getIntValue("project_id") == user.getIntValue("projectid"));
    }

    /**
     * 订单查询的页签：1 待处理（待接单/拒单、待开始），2 处理中（待完成），3 已完成，4 异常（已拒绝、异常），0 其它
     */
    private static int tab(JSONObject order) {
        switch (order.getIntValue("status")) {
            case 3: case 4: return 1;
            case 6: return 2;
            case 7: case 9: return 3;
            case 5: case 8: return 4;
            default: return 0;
        }
    }

    /**
     * 首页列表（可抢 / 可分配）：本项目（后台管理员为全部项目）中未分配或被拒的工单
     */
    private Stream<JSONObject> openOrders(JSONObject user) {
        return all(mOrders).filter(o -> {
            int status = o.getIntValue("status");
            return (status == 1 || status == 2 || status == 5)
                    && ("8".equals(user.getString("type")) || o.getIntValue("project_id") == user.getIntValue("projectid"));
        });
    }

    private JSONObject orderSum(JSONObject me, Map<String, String> p) {
        int projectId = p.containsKey("projectId") ? toInt(p.get("projectId")) : me.getIntValue("projectid");
        JSONArray data = new JSONArray();
        for (int type = 1; type <= 3; type++) {
            final int t = type;
            data.add(new JSONObject().fluentPut("dealwith_type_id", String.valueOf(type)).fluentPut("num", all(mOrders)
                    .filter(o -> o.getIntValue("project_id") == projectId && o.getIntValue("dealwith_type_id") == t).count()));
        }
        return ok(data);
    }

    private JSONObject myOrderList(JSONObject me, Map<String, String> p) {
        int type = toInt(p.get("dealwith_type_id"));
        return orderPage(openOrders(me).filter(o -> o.getIntValue("dealwith_type_id") == type), p, null);
    }

    private JSONObject queryIncidents(JSONObject me, Map<String, String> p) {
        String tab = String.valueOf(p.get("orderStatus"));
        List<JSONObject> inTab = myOrders(me).filter(o -> tab.isEmpty() || "null".equals(tab) || String.valueOf(tab(o)).equals(tab))
                .collect(Collectors.toList());
        JSONObject count = new JSONObject().fluentPut("countAll", inTab.size());
        String[] keys = {"countRepair", "countComplain", "countSpecial"};
        for (int type = 1; type <= 3; type++) {
            final int t = type;
            count.put(keys[type - 1], inTab.stream().filter(o -> o.getIntValue("dealwith_type_id") == t).count());
        }
        String type = String.valueOf(p.get("dealwith_type_id"));
        return orderPage(inTab.stream().filter(o -> type.isEmpty() || "null".equals(type)
                || o.getString("dealwith_type_id").equals(type)), p, count);
    }

    private JSONObject orderPage(Stream<JSONObject> orders, Map<String, String> p, JSONObject count) {
        List<JSONObject> list = orders.sorted(Comparator.comparing((JSONObject o) -> o.getIntValue("id")).reversed())
                .collect(Collectors.toList());
        JSONObject incidentList = new JSONObject().fluentPut("totalCount", list.size())
                .fluentPut("data", page(list.stream().map(this::orderData), p));
        JSONObject data = new JSONObject().fluentPut("incidentList", incidentList);
        if (count != null) data.put("countItem", count);
        return ok(data);
    }

    /**
     * 工单的应答形式：加上由状态算出的名称字段
     */
    private JSONObject orderData(JSONObject order) {
        JSONObject data = (JSONObject) order.clone();
        JSONObject project = find(mProjects, "id", order.getString("project_id"));
        JSONObject worker = user(order.getString("employeeId"));
        data.put("project", project == null ? "" : project.getString("name"));
        data.put("statusName", STATUS[order.getIntValue("status")]);
        data.put("statename", STATUS[order.getIntValue("status")]);
        data.put("dealWithTypeName", DEALWITH[order.getIntValue("dealwith_type_id")]);
        data.put("createDateString", order.getString("createDate"));
        data.put("orderCode", "GD" + order.getString("orderId"));
        data.put("contactPhone", order.getString("contact_phone"));
        data.put("emoloyee", worker == null ? "" : worker.getString("realname"));
        return data;
    }

    private JSONObject grab(JSONObject me, JSONObject order) {
        if (order == null) return fail("工单不存在！");
        if (!"3".equals(me.getString("type"))) return fail("只有维修工可以抢单！");
        if (!onDuty(me)) return fail("未处于上班状态，不可抢单!");
        if (openOrders(me).noneMatch(o -> o == order)) return fail("该工单已被处理，不可抢单！");
        order.put("status", 4);
        order.put("employeeId", me.getString("id"));
        order.put("monitorId", "");
        order.put("assignId", String.valueOf(++mSeq));
        addRecord(order, 4, "抢单成功：" + me.getString("realname"), "", me, System.currentTimeMillis());
        return ok(null);
    }

    private JSONObject assign(JSONObject me, Map<String, String> p) {
        JSONObject order = find(mOrders, "id", p.get("id"));
        boolean toMonitor = p.containsKey("monitorId");
        JSONObject worker = user(toMonitor ? p.get("monitorId") : p.get("employeeId"));
        if (order == null) return fail("工单不存在！");
        if (worker == null || !"3".equals(worker.getString("type"))) return fail("员工不存在！");
        if (order.getIntValue("status") >= 6) return fail("工单已在处理，不可分配！");
        order.put("status", 3);
        order.put("employeeId", worker.getString("id"));
        order.put("monitorId", toMonitor ? worker.getString("id") : "");
        order.put("assignId", String.valueOf(++mSeq));
        addRecord(order, 3, "已分配：" + worker.getString("realname") + "（" + me.getString("realname") + "分配）", "",
                null, System.currentTimeMillis());
        return ok(null);
    }

    /**
     * processid 4 接单、5 拒单、6 开始处理、7 处理完成
     */
    private JSONObject processOrder(JSONObject me, Map<String, String> p) {
        JSONObject order = find(mOrders, "orderId", p.get("id"));
        if (order == null) return fail("工单不存在！");
        if (!order.getString("assignId").equals(p.get("assignId"))) return fail("工单已改派！");
        int step = toInt(p.get("processid"));
        int status = order.getIntValue("status");
        boolean allowed = step == 4 || step == 5 ? status == 3 : step == 6 ? status == 4 || status == 8 : step == 7 && status == 6;
        if (!allowed) return fail("当前工单状态不可进行此操作！");
        String text, pictures = "";
        if (step == 4) {
            text = "已接单：" + me.getString("realname");
        } else if (step == 5) {
            order.put("returnCount", order.getIntValue("returnCount") + 1);
            order.put("rejectReason", p.get("rejectReason"));
            text = "拒单原因：" + p.get("rejectReason");
            pictures = p.get("rejectPicture");
        } else if (step == 6) {
            text = p.get("processRemark");
            pictures = p.get("processPicture");
        } else {
            text = p.get("doneRemark");
            pictures = p.get("donePicture");
        }
        order.put("status", step);
        addRecord(order, step, text, pictures, me, System.currentTimeMillis());
        return ok(null);
    }

    private JSONObject addRemark(JSONObject me, JSONObject order, String remark) {
        if (order == null) return fail("工单不存在！");
        if (remark == null || remark.trim().isEmpty()) return fail("备注不能为空！");
        addRecord(order, order.getIntValue("status"), "备注：" + remark, "", me, System.currentTimeMillis());
        return ok(null);
    }

    /**
     * 流程记录（OrderIncident）；statusId 为 4 时带接单人信息
     */
    private void addRecord(JSONObject order, int statusId, String text, String pictures, JSONObject user, long time) {
        JSONObject record = new JSONObject();
        record.put("id", ++mSeq);
        record.put("incidentId", order.getIntValue("id"));
        record.put("orderId", order.getString("orderId"));
        record.put("statusId", statusId);
        record.put("processId", statusId);
        record.put("orderStatus", STATUS[statusId]);
        record.put("description", text);
        record.put("pictures", pictures == null ? "" : pictures);
        record.put("createdate", time);
        record.put("createDateString", timeText(time));
        record.put("evaluate", 0);
        if (user != null) {
            record.put("userId", user.getIntValue("id"));
            record.put("user", user.getString("realname"));
            if (statusId == 4) {
                record.put("recieverName", user.getString("realname"));
                record.put("recieverPhone", user.getString("userphone"));
                record.put("recieverPicture", user.getString("icon"));
            }
        }
        mRecords.add(record);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 班组与员工
    ///////////////////////////////////////////////////////////////////////////

    private List<JSONObject> teams(JSONObject me) {
        return all(mTeams).filter(t -> "8".equals(me.getString("type")) || "1".equals(me.getString("type"))
                || t.getIntValue("projectId") == me.getIntValue("projectid")).map(t -> {
            JSONObject data = (JSONObject) t.clone();
            JSONObject leader = user(t.getString("leaderId"));
            JSONObject project = find(mProjects, "id", t.getString("projectId"));
            data.put("projectName", project == null ? "" : project.getString("name"));
            data.put("monitor", leader == null ? "" : leader.getString("realname"));
            data.put("icon", leader == null ? "" : leader.getString("icon"));
            data.put("num", t.getJSONArray("members").size());
            return data;
        }).collect(Collectors.toList());
    }

    /**
     * 班组（id）的成员；未给班组时为工单所在项目（否则本人项目）的全部维修工
     */
    private List<JSONObject> employees(JSONObject me, Map<String, String> p) {
        JSONObject team = find(mTeams, "id", p.get("id"));
        String month = String.valueOf(p.get("yearmonth"));
        Stream<JSONObject> members;
        if (team != null) {
            members = team.getJSONArray("members").stream().map(id -> user(String.valueOf(id)));
        } else {
            int orderProject = toInt(p.get("orderProjectId"));
            int project = orderProject > 0 ? orderProject : me.getIntValue("projectid");
            members = all(mUsers).filter(u -> "3".equals(u.getString("type")) && u.getIntValue("projectid") == project);
        }
        return members.map(u -> new JSONObject()
                .fluentPut("userId", u.getString("id"))
                .fluentPut("realname", u.getString("realname"))
                .fluentPut("userphone", u.getString("userphone"))
                .fluentPut("icon", u.getString("icon"))
                .fluentPut("iszuzhang", all(mTeams).anyMatch(t -> (team == null || t == team)
                        && t.getString("leaderId").equals(u.getString("id"))) ? "1" : "0")
                .fluentPut("isSign", onDuty(u) ? "1" : "0")
                .fluentPut("signNum", days(u, month).filter(d -> !d.getString("signTime").isEmpty()).count()))
                .collect(Collectors.toList());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 考勤
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 请求带 userId 时为那个员工，否则为本人
     */
    private JSONObject who(JSONObject me, Map<String, String> p) {
        JSONObject other = user(p.get("userId"));
        return other == null ? me : other;
    }

    private static String place(JSONObject user) {
        return user.getString("projectName") + user.getString("userProjectAddress");
    }

    private JSONObject newDay(JSONObject user, LocalDate day) {
        return new JSONObject().fluentPut("id", ++mSeq).fluentPut("userid", user.getIntValue("id"))
                .fluentPut("riqi", day.toString()).fluentPut("creatTime", ms(day, "00:00"))
                .fluentPut("signTime", "").fluentPut("checkoutTime", "").fluentPut("signAddress", "")
                .fluentPut("checkoutAddress", "").fluentPut("wokeState", "0").fluentPut("events", new JSONArray());
    }

    private JSONObject day(JSONObject user, LocalDate day) {
        return all(mAttendance).filter(d -> d.getIntValue("userid") == user.getIntValue("id")
                && d.getString("riqi").equals(day.toString())).findFirst().orElse(null);
    }

    /**
     * 某月（yyyyMM）的考勤记录
     */
    private Stream<JSONObject> days(JSONObject user, String yearmonth) {
        String prefix = yearmonth.length() >= 6 ? yearmonth.substring(0, 4) + "-" + yearmonth.substring(4, 6) : yearmonth;
        return all(mAttendance).filter(d -> d.getIntValue("userid") == user.getIntValue("id")
                && d.getString("riqi").startsWith(prefix)).sorted(Comparator.comparing(d -> d.getString("riqi")));
    }

    /**
     * 当前可做的打卡：1 可签到，2 可签退（外出/返岗看 wokeState），3 今天已签退
     */
    private String issign(JSONObject user) {
        JSONObject today = day(user, LocalDate.now());
        if (today == null || today.getString("signTime").isEmpty()) return "1";
        return today.getString("checkoutTime").isEmpty() ? "2" : "3";
    }

    /**
     * 在岗：今天已签到、未签退、未外出
     */
    private boolean onDuty(JSONObject user) {
        JSONObject today = day(user, LocalDate.now());
        return today != null && "2".equals(issign(user)) && "5".equals(today.getString("wokeState"));
    }

    /**
     * 日历上一天的状态：1 出勤，2 迟到，3 未签退，4 缺勤
     */
    private static String dayState(JSONObject day) {
        String sign = day.getString("signTime");
        if (sign.isEmpty()) return "4";
        if (day.getString("checkoutTime").isEmpty() && !day.getString("riqi").equals(LocalDate.now().toString())) return "3";
        LocalTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(sign)), ZoneId.systemDefault()).toLocalTime();
        return at.isAfter(LATE) ? "2" : "1";
    }

    private JSONObject signRecord(JSONObject user, LocalDate date) {
        JSONObject day = day(user, date);
        JSONObject record = (JSONObject) (day == null ? newDay(user, date) : day).clone();
        record.put("issign", issign(user));
        return record;
    }

    private JSONObject monthAttendance(JSONObject user, String yearmonth) {
        List<JSONObject> list = days(user, String.valueOf(yearmonth))
                .filter(d -> !(d.getString("signTime").isEmpty() && d.getString("riqi").equals(LocalDate.now().toString())))
                .map(d -> new JSONObject().fluentPut("date", d.getString("riqi")).fluentPut("state", dayState(d)))
                .collect(Collectors.toList());
        return ok(new JSONObject().fluentPut("issign", issign(user))
                .fluentPut("Signinfo", new JSONObject().fluentPut("list", list))
                .fluentPut("SignRecord", signRecord(user, LocalDate.now())));
    }

    private JSONObject dayAttendance(JSONObject user, String checkTime) {
        LocalDate date;
        try {
            date = LocalDate.parse(checkTime, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return fail("日期格式错误！");
        }
        return ok(new JSONObject().fluentPut("issign", issign(user)).fluentPut("SignRecord", signRecord(user, date)));
    }

    private JSONObject monthCounts(JSONObject user, String yearmonth) {
        Map<String, Long> counts = days(user, String.valueOf(yearmonth))
                .collect(Collectors.groupingBy(ServerState::dayState, Collectors.counting()));
        return ok(new JSONObject().fluentPut("sign", counts.getOrDefault("1", 0L))
                .fluentPut("chidao", counts.getOrDefault("2", 0L))
                .fluentPut("nosign", counts.getOrDefault("3", 0L))
                .fluentPut("queqin", counts.getOrDefault("4", 0L)));
    }

    /**
     * issign 1 签到，2 签退，4 外出，5 返岗
     */
    private JSONObject sign(JSONObject me, Map<String, String> p) {
        String action = String.valueOf(p.get("issign"));
        String now = issign(me);
        JSONObject today = day(me, LocalDate.now());
        String woke = today == null ? "0" : today.getString("wokeState");
        boolean allowed = "1".equals(action) ? "1".equals(now)
                : "2".equals(action) ? "2".equals(now)
                : "4".equals(action) ? "2".equals(now) && "5".equals(woke)
                : "5".equals(action) && "2".equals(now) && "4".equals(woke);
        if (!allowed) return fail("当前状态不可进行此操作！");
        if (today == null) {
            today = newDay(me, LocalDate.now());
            mAttendance.add(today);
        }
        String time = String.valueOf(System.currentTimeMillis());
        String address = String.valueOf(p.get("signAddress"));
        if ("1".equals(action)) {
            today.put("signTime", time);
            today.put("signAddress", address);
        } else if ("2".equals(action)) {
            today.put("checkoutTime", time);
            today.put("checkoutAddress", address);
        }
        today.put("wokeState", "2".equals(action) ? "0" : "4".equals(action) ? "4" : "5");
        today.getJSONArray("events").add(new JSONObject().fluentPut("issign", action).fluentPut("time", time)
                .fluentPut("address", address).fluentPut("longitude", p.get("longitude")).fluentPut("latitude", p.get("latitude")));
        return ok(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 客服问题与消息
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 未解决的问题（后台管理员看全部，其他人看自己的），最近有消息的在前，带最后一条消息
     */
    private Stream<JSONObject> questions(JSONObject me, Map<String, String> p) {
        boolean resolved = "1".equals(p.get("isResolve"));
        return all(mQuestions).filter(q -> q.getBooleanValue("isResolve") == resolved && ("8".equals(me.getString("type"))
                || q.getIntValue("userId") == me.getIntValue("id") || q.getIntValue("recieverId") == me.getIntValue("id")))
                .map(q -> {
                    JSONObject data = (JSONObject) q.clone();
                    JSONObject asker = user(q.getString("userId"));
                    JSONObject receiver = user(q.getString("recieverId"));
                    JSONObject last = all(mMessages).filter(m -> m.getString("issueId").equals(q.getString("id")))
                            .reduce((a, b) -> b).orElse(null);
                    data.put("username", asker == null ? "" : asker.getString("realname"));
                    data.put("userPhoto", asker == null ? "" : asker.getString("icon"));
                    data.put("recieverName", receiver == null ? "" : receiver.getString("realname"));
                    data.put("recieverPhoto", receiver == null ? "" : receiver.getString("icon"));
                    data.put("lastMessage", last == null ? "" : last.getString("name"));
                    data.put("lastCreatedate", last == null ? "" : timeText(last.getLongValue("createdate")));
                    data.put("createdateString", timeText(q.getLongValue("createdate")));
                    data.put("sortTime", last == null ? q.getLongValue("createdate") : last.getLongValue("createdate"));
                    return data;
                }).sorted(Comparator.comparing((JSONObject q) -> q.getLongValue("sortTime")).reversed());
    }

    private JSONObject messageData(JSONObject message) {
        JSONObject data = (JSONObject) message.clone();
        JSONObject sender = user(message.getString("senderId"));
        JSONObject receiver = user(message.getString("recieverId"));
        data.put("senderIcon", sender == null ? "" : sender.getString("icon"));
        data.put("recieverIcon", receiver == null ? "" : receiver.getString("icon"));
        data.put("createdateString", timeText(message.getLongValue("createdate")));
        return data;
    }

    /**
     * 追加一条消息；issueId 为空时以这条消息开一个新问题
     */
    private JSONObject sendMessage(JSONObject me, Map<String, String> p) {
        String text = p.get("name");
        if (text == null || text.trim().isEmpty()) return fail("请输入信息再发送！");
        long now = System.currentTimeMillis();
        JSONObject question = find(mQuestions, "id", p.get("issueId"));
        if (question == null) {
            question = new JSONObject().fluentPut("id", ++mSeq).fluentPut("name", text).fluentPut("userId", me.getIntValue("id"))
                    .fluentPut("recieverId", toInt(p.get("recieverId"))).fluentPut("isResolve", false).fluentPut("createdate", now);
            mQuestions.add(question);
        }
        mMessages.add(new JSONObject().fluentPut("id", ++mSeq).fluentPut("issueId", question.getIntValue("id"))
                .fluentPut("senderId", me.getIntValue("id")).fluentPut("recieverId", toInt(p.get("recieverId")))
                .fluentPut("name", text).fluentPut("type", p.containsKey("type") ? p.get("type") : "1")
                .fluentPut("createdate", now));
        return ok(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 工具
    ///////////////////////////////////////////////////////////////////////////

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject().fluentPut("code", 200).fluentPut("message", "成功");
        if (data != null) reply.put("data", data);
        return reply;
    }

    static JSONObject fail(String message) {
        return new JSONObject().fluentPut("code", 500).fluentPut("message", message);
    }

    private static Stream<JSONObject> all(JSONArray array) {
        return array == null ? Stream.empty() : array.stream().map(o -> (JSONObject) o);
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        return value == null ? null : all(array).filter(o -> value.equals(o.getString(key))).findFirst().orElse(null);
    }

    private JSONObject user(String id) {
        return find(mUsers, "id", id);
    }

    /**
     * 第 pageNo 页（从 1 起，每页 pageSize 条，默认 10）；超出末尾为空页
     */
    private static List<JSONObject> page(Stream<JSONObject> items, Map<String, String> p) {
        int pageNo = Math.max(1, toInt(p.get("pageNo")));
        int pageSize = toInt(p.get("pageSize")) > 0 ? toInt(p.get("pageSize")) : 10;
        return items.skip((long) (pageNo - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static long ms(String dateTime) {
        return LocalDateTime.parse(dateTime, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long ms(LocalDate day, String hourMinute) {
        return day.atTime(LocalTime.parse(hourMinute)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String timeText(long ms) {
        return TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }
}
