// Part of the stand-in for the SDK's servers (see SdkServer): the channel API (api.sdk-host.example) and its log
// host (log.sdk-host.example). Requests carry ct, ac, p, ts in the raw query (values not URL-encoded); p is the
// parameters' JSON, AES with the channel key of ts. Answers: {"code":0,"msg":"","data":{"d":..,"ts":<unix seconds>}},
// errors {"code":N,"msg":..} (init errors also "data":{"message":..}).
package sdkserver;

import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import sdkserver.SdkServer.Account;
import sdkserver.SdkServer.Code;
import sdkserver.SdkServer.Fail;
import sdkserver.SdkServer.Menu;
import sdkserver.SdkServer.Notice;
import sdkserver.SdkServer.Req;
import sdkserver.SdkServer.Session;

import static sdkserver.SdkServer.arr;
import static sdkserver.SdkServer.obj;

class ChannelApi {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9]{5,20}"), PASSWORD = Pattern.compile("[A-Za-z0-9]{6,20}"),
            PHONE = Pattern.compile("1\\d{10}"), MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"),
            ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private final SdkServer s;

    ChannelApi(SdkServer s) {
        this.s = s;
    }

    void handle(HttpExchange x, String host, Map<String, String> q) throws Exception {
        SdkServer.body(x);
        String ct = q.get("ct"), ac = q.get("ac");
        JSONObject in;
        try {
            in = new JSONObject(SdkServer.decrypt(q.get("p"), SdkServer.channelKey(q.get("ts"))));
        } catch (Exception e) {
            SdkServer.sendJson(x, SdkServer.fail(400, "参数解密失败"));
            return;
        }
        Req r = s.record(host, ct, ac, in);
        Object out;
        try {
            synchronized (s) {
                out = host.startsWith("log.") ? log(r) : answer(r, q);
            }
        } catch (Fail f) {
            JSONObject e = SdkServer.fail(f.code, f.getMessage());
            if ("init".equals(ct)) e.put("data", obj("message", f.getMessage()));
            SdkServer.sendJson(x, e);
            return;
        }
        String ts = String.valueOf(SdkServer.now());
        SdkServer.sendJson(x, SdkServer.ok(out, ts, SdkServer.channelKey(ts)));
    }

    private Object log(Req r) {
        if (!"log".equals(r.ct) || !r.ac.matches("menu_log|buoy_log|reg_step_log|notice_log")) throw new Fail(404, "未知接口");
        s.logs.add(r);
        if (s.logError != null) throw new Fail(1, s.logError);
        return obj();
    }

    private Object answer(Req r, Map<String, String> q) throws Exception {
        String api = r.ct + "/" + r.ac;
        switch (api) {
            case "init/null": return init(q);
            case "user/register": return register(r);
            case "user/login": return login(r);
            case "send_code/null": return sendCode(r);
            case "cfg/zone": return s.zones;
            case "cfg/occupation": return s.occupations;
            case "cfg/charge_limit":
                if (s.chargeLimits == null) throw new Fail(1, "获取限额失败");
                return new JSONArray(s.chargeLimits);
            case "tweet/null": return page(s.tweets, r.p.optInt("page", 1));
            case "gonglue/null": {
                int type = r.p.optInt("type");
                if (type < 1 || type > 3) throw new Fail(1018, "攻略类型错误");
                return page(s.guides[type - 1], r.p.optInt("page", 1));
            }
            case "package/null": return obj("sdk_gifts", s.sdkGifts, "other_gifts", s.otherGifts);
            default:
        }
        Account a = user(r);
        switch (api) {
            case "user/real_name":
                realName(a, r);
                return obj("real_name_status", 1, "age", a.age());
            case "user/charge_check":
                return obj("charge_real_name_cfg", a.isRealName() ? 0 : s.chargeRealNameCfg,
                        "charge_limit_cfg", obj("type", a.chargeLimit == 0 ? 0 : 1, "mode", s.chargeLimitMode));
            case "user/user_info":
                return obj("birthday", a.birthday, "sex", a.sex, "occupation", a.occupation, "province", a.province,
                        "city", a.city, "email", a.email);
            case "user/update_info": {
                String birthday = r.p.optString("birthday"), sex = r.p.optString("sex");
                try {
                    if (!birthday.isEmpty()) LocalDate.parse(birthday);
                } catch (Exception e) {
                    throw new Fail(1014, "生日格式错误");
                }
                if (!sex.matches("[01]?")) throw new Fail(1014, "性别错误");
                a.birthday = birthday;
                a.sex = sex;
                a.occupation = r.p.optString("occupation");
                a.province = r.p.optString("province");
                a.city = r.p.optString("city");
                return obj();
            }
            case "user/bind_phone": {
                String phone = r.p.optString("phone");
                checkCode(r, phone, 3);
                if (s.accountByPhone(phone) != null) throw new Fail(1004, "该手机号已绑定其他账号");
                a.phone = phone;
                return obj();
            }
            case "user/unbind_phone": {
                String phone = r.p.optString("phone");
                if (a.phone.isEmpty() || !a.phone.equals(phone)) throw new Fail(1009, "该手机号不是本账号绑定的手机");
                checkCode(r, phone, 4);
                a.phone = "";
                return obj();
            }
            case "user/bind_mail": {
                String email = r.p.optString("email");
                if (!MAIL.matcher(email).matches()) throw new Fail(1015, "邮箱格式错误");
                a.email = email;
                s.mails.add(email + ": 账号 " + a.name + " 已绑定此邮箱");
                return obj();
            }
            case "user/unbind_mail":
                if (a.email.isEmpty()) throw new Fail(1016, "账号未绑定邮箱");
                s.mails.add(a.email + ": 账号 " + a.name + " 已解除绑定此邮箱");
                a.email = "";
                return obj();
            case "user/password": return password(a, r);
            case "user/charge_limit": {
                int count = r.p.optInt("count");
                if (count != -1 && count <= 0) throw new Fail(1017, "充值额度错误");
                a.chargeLimit = count;
                return obj();
            }
            case "user/login_device": {
                JSONArray list = new JSONArray();
                for (String[] d : a.devices) list.put(obj("name", d[0], "time", d[1]));
                return list;
            }
            case "package/receive": return receiveGift(a, r.p.optString("package_id"));
            default:
                throw new Fail(404, "未知接口 " + api);
        }
    }

    private JSONObject init(Map<String, String> q) throws Exception {
        if (s.initError != null) throw new Fail(1, s.initError);
        Notice n = s.initNotice, ln = s.loginNotice;
        JSONArray menu = new JSONArray();
        for (Menu m : s.menu) {
            menu.put(obj("id", m.id, "icon", m.icon, "icon2", m.icon2, "name", m.name, "view", m.view, "url", m.url));
        }
        int installed;
        try {
            installed = Integer.parseInt(q.get("versionCode"));
        } catch (Exception e) {
            installed = 1;
        }
        return obj("init_notice", n == null ? "" : obj("id", n.id, "title", n.title, "content", n.content, "image", n.image,
                        "image_land", n.imageLand, "url", n.url, "url_type", n.urlType),
                "login_notice", ln == null ? "" : obj("id", ln.id, "title", ln.title, "content", ln.content),
                "menu", s.menu.isEmpty() ? "" : menu,
                "menu_ad_cfg", s.adImage == null ? "" : obj("image", s.adImage, "url", s.adUrl),
                "phone_login_cfg", s.phoneLoginCfg, "reg_auto_passwd_cfg", s.regAutoPasswdCfg, "reg_ui_cfg", s.regUiCfg,
                "xieyi_url", s.xieyiUrl, "help_url", s.helpUrl, "forget_url", s.forgetUrl,
                "wx_app_name", s.wxAppName, "wx_code", s.wxCode,
                "pay_cfg", !s.payCfg ? null : obj("prompt", s.chargePrompt, "use_sft", s.useSft, "list", s.chargeChannels,
                        "pay_mod", obj("state", s.chargeUpdate && installed < s.chargeVersion, "version", s.chargeVersion,
                                "update_url", SdkServer.API + "/files/" + s.chargeFileName, "content", s.chargeUpdateContent,
                                "version_name", s.chargeVersionName, "file_name", s.chargeFileName)));
    }

    private JSONObject register(Req r) throws Exception {
        String name = r.p.optString("account"), password = r.p.optString("password"), phone = "";
        if (r.p.optInt("mode") == 0) {
            if (!NAME.matcher(name).matches()) throw new Fail(1003, "用户名需为5-20位字母或数字");
            if (s.accounts.containsKey(name)) throw new Fail(1004, "用户名已存在");
            if (!PASSWORD.matcher(password).matches()) throw new Fail(1003, "密码需为6-20位字母或数字");
        } else {
            phone = name;
            if (s.accountByPhone(phone) != null) throw new Fail(1004, "该手机号已注册");
            checkCode(r, phone, 2);
            if (s.accounts.containsKey(name)) name = "p" + phone;
            password = randomPassword();
        }
        if (r.p.has("real_name")) checkRealName(r);
        Account a = s.addAccount(name, password);
        a.phone = phone;
        if (r.p.has("real_name")) realName(a, r);
        return user(a, r);
    }

    private JSONObject login(Req r) throws Exception {
        String account = r.p.optString("account");
        Account a;
        if (r.p.optInt("mode") == 0) {
            a = s.accounts.containsKey(account) ? s.accounts.get(account) : s.accountByPhone(account);
            if (a == null) throw new Fail(1001, "账号不存在");
            if (!a.password.equals(r.p.optString("password"))) throw new Fail(1001, "密码错误");
        } else {
            checkCode(r, account, 1);
            a = s.accountByPhone(account);
            if (a == null) {
                String name = s.accounts.containsKey(account) ? "p" + account : account;
                a = s.addAccount(name, randomPassword());
                a.phone = account;
            }
        }
        return user(a, r);
    }

    /** The User answer of login and register; it opens a session whose sign the naf verification checks. */
    private JSONObject user(Account a, Req r) {
        String oldId = String.valueOf(a.id), ts = String.valueOf(SdkServer.now());
        String sign = SdkServer.md5(oldId + ts + s.signKey);
        s.sessions.put(oldId, new Session(a.id, ts, sign));
        String device = String.valueOf(r.get("device")), time = LocalDateTime.now().format(SdkServer.TIME);
        a.devices.removeIf(d -> d[2].equals(device));
        a.devices.add(0, new String[] {String.valueOf(r.get("model")), time, device});
        return obj("user_id", a.id, "old_id", oldId, "timestamp", ts, "sign", sign, "name", a.name, "password", a.password,
                "phone", a.phone, "email", a.email, "real_name_status", a.isRealName() ? 1 : 0, "charge_limit", a.chargeLimit,
                "login_real_name_cfg", a.isRealName() ? 0 : s.loginRealNameCfg, "charge_limit_view_cfg", s.chargeLimitViewCfg,
                "gm_url", s.gmUrl, "age", a.isRealName() ? a.age() : null);
    }

    /** The account of user_id, which must have logged in. */
    private Account user(Req r) {
        Account a = s.accountById(r.p.optInt("user_id"));
        if (a == null) throw new Fail(1002, "用户不存在");
        if (!s.sessions.containsKey(String.valueOf(a.id))) throw new Fail(1006, "请先登录");
        return a;
    }

    private JSONObject sendCode(Req r) {
        String phone = r.p.optString("phone");
        int pos = r.p.optInt("pos");
        if (!PHONE.matcher(phone).matches()) throw new Fail(1008, "手机号格式错误");
        boolean bound = s.accountByPhone(phone) != null;
        if (pos < 1 || pos > 5) throw new Fail(1010, "参数错误");
        if ((pos == 2 || pos == 3) && bound) throw new Fail(1004, pos == 2 ? "该手机号已注册" : "该手机号已绑定其他账号");
        if ((pos == 4 || pos == 5) && !bound) throw new Fail(1009, "该手机号未绑定账号");
        if (pos == 1 && !bound && !s.autoRegisterPhone) throw new Fail(1009, "该手机号未注册");
        String code = String.format("%06d", s.random.nextInt(1000000)), timeout = String.valueOf(SdkServer.now() + s.codeTimeout);
        String sign = SdkServer.md5(phone + pos + timeout + s.signKey);
        s.codes.put(phone, new Code(phone, code, sign, timeout, pos));
        return obj("code_sign", sign, "timeout", timeout);
    }

    /** Checks code, code_sign and code_timeout against the last code sent to phone for pos; a code works once. */
    private void checkCode(Req r, String phone, int pos) {
        Code c = s.codes.get(phone);
        if (c == null || c.used || c.pos != pos || !c.code.equals(r.p.optString("code"))
                || !c.sign.equals(r.p.optString("code_sign")) || !c.timeout.equals(r.p.optString("code_timeout"))) {
            throw new Fail(1011, "验证码错误");
        }
        if (SdkServer.now() > Long.parseLong(c.timeout)) throw new Fail(1012, "验证码已过期");
        c.used = true;
    }

    private void checkRealName(Req r) {
        if (r.p.optString("real_name").trim().isEmpty()) throw new Fail(1007, "姓名不能为空");
        String id = r.p.optString("id_number");
        if (!ID_NUMBER.matcher(id).matches() || Account.birth(id) == null) throw new Fail(1007, "身份证号码错误");
    }

    private void realName(Account a, Req r) {
        checkRealName(r);
        a.realName = r.p.optString("real_name");
        a.idNumber = r.p.optString("id_number").toUpperCase();
    }

    private JSONObject password(Account a, Req r) {
        int mode = r.p.optInt("mode");
        String pw = r.p.optString("new_password");
        if (mode == 2) {
            if (a.email.isEmpty()) throw new Fail(1016, "账号未绑定邮箱");
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(a.email, new Code(a.email, code, "", "", 0));
            s.mails.add(a.email + ": 账号 " + a.name + " 重置密码验证码 " + code);
            return obj();
        }
        if (mode == 0 && !a.password.equals(r.p.optString("old_password"))) throw new Fail(1101, "原密码错误");
        if (mode == 1) {
            if (a.phone.isEmpty()) throw new Fail(1009, "账号未绑定手机");
            checkCode(r, a.phone, 5);
        }
        if (mode != 0 && mode != 1) throw new Fail(1010, "参数错误");
        if (!PASSWORD.matcher(pw).matches()) throw new Fail(1003, "密码需为6-20位字母或数字");
        a.password = pw;
        return obj();
    }

    private JSONObject receiveGift(Account a, String id) throws Exception {
        JSONObject gift = null;
        for (JSONArray list : new JSONArray[] {s.sdkGifts, s.otherGifts}) {
            for (int i = 0; i < list.length(); i++) if (id.equals(list.getJSONObject(i).optString("id"))) gift = list.getJSONObject(i);
        }
        if (gift == null) throw new Fail(1019, "礼包不存在");
        if (a.giftCodes.containsKey(id)) return obj("status", 1, "code", a.giftCodes.get(id));
        if (gift.optInt("residual") <= 0 || gift.optInt("status") == 0) throw new Fail(1020, "礼包已领完");
        String code = "GIFT" + id + "-" + Long.toString(Math.abs(s.random.nextLong()) % 2176782336L, 36).toUpperCase();
        gift.put("residual", gift.optInt("residual") - 1);
        a.giftCodes.put(id, code);
        return obj("status", 0, "code", code);
    }

    private JSONArray page(JSONArray all, int page) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * s.pageSize); i < Math.min(all.length(), page * s.pageSize); i++) out.put(all.get(i));
        return out;
    }

    private String randomPassword() {
        return String.format("%08d", s.random.nextInt(100000000));
    }
}
